/* Stand-in for the game's class net.minecraft.sounds.SoundEvent: a sound id (plain; not the game). */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
  private final ResourceLocation location;

  /**
   * Ignores range and newSystem, which the game's SoundEvent stores for hearing range.
   */
  private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
    this.location = location;
  }

  public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
    return new SoundEvent(location, 16.0F, false);
  }

  public static SoundEvent m_262824_(ResourceLocation location) {
    return createVariableRangeEvent(location);
  }

  public ResourceLocation getLocation() {
    return location;
  }

  public ResourceLocation m_11660_() {
    return getLocation();
  }

  @Override
  public String toString() {
    return location.toString();
  }
}
