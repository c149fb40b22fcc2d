/* Stand-in for the game's class net.minecraft.world.effect.MobEffect: a kind of status effect (plain; its work is done in LivingEntity; not the game). */
package net.minecraft.world.effect;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class MobEffect {
  public MobEffect(MobEffectCategory category, int color) {
  }

  public String getDescriptionId() {
    return Util.makeDescriptionId("effect", BuiltInRegistries.MOB_EFFECT.getKey(this));
  }

  public Component getDisplayName() {
    return Component.translatable(getDescriptionId());
  }

  @Override
  public String toString() {
    return String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(this));
  }
}
