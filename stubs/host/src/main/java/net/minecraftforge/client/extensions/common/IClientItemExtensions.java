/* Stand-in for Forge's interface net.minecraftforge.client.extensions.common.IClientItemExtensions (plain). */
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
  /** The item's own renderer; null keeps the baked model. */
  default BlockEntityWithoutLevelRenderer getCustomRenderer() {
    return null;
  }
}
