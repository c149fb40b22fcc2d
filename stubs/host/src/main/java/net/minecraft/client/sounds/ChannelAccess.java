/* Stand-in for the game's class net.minecraft.client.sounds.ChannelAccess: the playing channels (plain; no sound device). */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class ChannelAccess {
  private ChannelAccess() {
  }

  /** One playing sound: its current gain and pitch and how many ticks it has played. */
  public static class ChannelHandle {
    final SoundInstance instance;
    float volume;
    float pitch;
    int ticks;

    ChannelHandle(SoundInstance instance, float volume, float pitch) {
      this.instance = instance;
      this.volume = volume;
      this.pitch = pitch;
    }

    public float pitch() {
      return pitch;
    }
  }
}
