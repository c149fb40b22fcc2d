/* Stand-in for the game's enum net.minecraft.world.level.block.RenderShape (plain; not the game). */
package net.minecraft.world.level.block;

public enum RenderShape {
  INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
