/* Stand-in for the game's class net.minecraft.world.item.BlockItem: the item of a block (plain; no placing here; not the game). */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
  private final Block block;

  public BlockItem(Block block, Item.Properties properties) {
    super(properties);
    this.block = block;
    Item.registerBlockItem(block, this);
  }

  public Block getBlock() {
    return block;
  }

  @Override
  public String getDescriptionId() {
    return block.getDescriptionId();
  }
}
