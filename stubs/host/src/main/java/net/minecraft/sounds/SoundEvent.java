/* Stand-in for the game's class net.minecraft.sounds.SoundEvent: a sound id with its hearing range (plain; not the game). */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
  private final ResourceLocation location;
  private final float range;
  private final boolean newSystem;

  private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
    this.location = location;
    this.range = range;
    this.newSystem = newSystem;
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

  /** Variable-range sounds are heard farther when louder: 16 blocks per unit of volume above 1. */
  public float getRange(float volume) {
    return newSystem ? range : volume > 1.0F ? 16.0F * volume : 16.0F;
  }

  @Override
  public String toString() {
    return location.toString();
  }
}
