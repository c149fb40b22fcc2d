/* Stand-in for the game's class net.minecraft.world.effect.MobEffects: the effects used (resistance cuts damage by 20% per level, fire resistance stops fire damage) (plain; not the game). */
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
  private MobEffects() {}

  public static final MobEffect DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
  public static final MobEffect f_19606_ = DAMAGE_RESISTANCE;
  public static final MobEffect FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
  public static final MobEffect f_19607_ = FIRE_RESISTANCE;

  private static MobEffect register(String name, MobEffect effect) {
    BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation(name), effect);
    return effect;
  }
}
