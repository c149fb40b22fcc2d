/* Stand-in for the game's class net.minecraft.client.resources.sounds.SimpleSoundInstance: a one-off sound (plain). */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * A one-off sound. Only the full constructor is here; the game's factory methods, such as forUI,
 * are absent.
 */
public class SimpleSoundInstance extends AbstractSoundInstance {
  public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
      boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
    super(location, source, random);
    this.volume = this.f_119573_ = volume;
    this.pitch = this.f_119574_ = pitch;
    this.looping = this.f_119578_ = looping;
    this.delay = this.f_119579_ = delay;
    this.attenuation = this.f_119580_ = attenuation;
    this.relative = this.f_119582_ = relative;
    this.x = x;
    this.y = y;
    this.z = z;
    getVolume();
  }
}
