/* Stand-in for the game's enum net.minecraft.world.InteractionResult: the outcome of a use (plain; not the game). */
package net.minecraft.world;

public enum InteractionResult {
  SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;
}
