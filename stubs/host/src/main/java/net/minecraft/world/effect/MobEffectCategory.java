/* Stand-in for the game's enum net.minecraft.world.effect.MobEffectCategory (plain; not the game). */
package net.minecraft.world.effect;

public enum MobEffectCategory {
  BENEFICIAL, HARMFUL, NEUTRAL
}
