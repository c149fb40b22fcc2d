/* Stand-in for the game's interface net.minecraft.world.level.ItemLike: anything that names an item (plain; not the game). */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
  Item asItem();

  default Item m_5456_() {
    return asItem();
  }
}
