/* Stand-in for the game's enum net.minecraft.world.level.material.PushReaction: how pistons treat a block (plain; not the game). */
package net.minecraft.world.level.material;

public enum PushReaction {
  NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
