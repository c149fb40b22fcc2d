/* Stand-in for Forge's class net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent (mod bus). */
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Hands each registration straight to DimensionSpecialEffects.register.
 */
public class RegisterDimensionSpecialEffectsEvent extends Event {
  public void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
    DimensionSpecialEffects.register(effectsId, effects);
  }
}
