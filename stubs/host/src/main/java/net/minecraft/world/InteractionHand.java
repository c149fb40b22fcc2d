/* Stand-in for the game's enum net.minecraft.world.InteractionHand (plain; not the game). */
package net.minecraft.world;

public enum InteractionHand {
  MAIN_HAND, OFF_HAND
}
