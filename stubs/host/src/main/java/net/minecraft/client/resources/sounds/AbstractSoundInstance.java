/*
 * Stand-in for the game's class net.minecraft.client.resources.sounds.AbstractSoundInstance: a sound's settings (plain; not
 * the game). The protected fields the mod writes exist under their 1.20.1 and 1.21.1 names as separate storage; the getters
 * fold a change made through either name into both, so the last write wins.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
  protected final ResourceLocation location;
  protected final SoundSource source;
  protected final RandomSource random;
  protected float volume = 1F;
  protected float f_119573_ = 1F;
  protected float pitch = 1F;
  protected float f_119574_ = 1F;
  protected double x;
  protected double y;
  protected double z;
  protected boolean looping;
  protected boolean f_119578_;
  protected int delay;
  protected int f_119579_;
  protected Attenuation attenuation = Attenuation.LINEAR;
  protected Attenuation f_119580_ = Attenuation.LINEAR;
  protected boolean relative;
  protected boolean f_119582_;
  private float seenVolume = 1F;
  private float seenPitch = 1F;
  private boolean seenLooping;

  protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
    this.location = location;
    this.source = source;
    this.random = random;
  }

  /** Copies a field changed through its official name onto the 1.20.1 one, then both agree again. */
  private void sync() {
    if (volume != seenVolume) f_119573_ = volume;
    if (pitch != seenPitch) f_119574_ = pitch;
    if (looping != seenLooping) f_119578_ = looping;
    seenVolume = volume = f_119573_;
    seenPitch = pitch = f_119574_;
    seenLooping = looping = f_119578_;
  }

  @Override
  public ResourceLocation getLocation() {
    return location;
  }

  @Override
  public SoundSource getSource() {
    return source;
  }

  @Override
  public float getVolume() {
    sync();
    return f_119573_;
  }

  @Override
  public float getPitch() {
    sync();
    return f_119574_;
  }

  @Override
  public boolean isLooping() {
    sync();
    return f_119578_;
  }

  @Override
  public double getX() {
    return x;
  }

  @Override
  public double getY() {
    return y;
  }

  @Override
  public double getZ() {
    return z;
  }

  @Override
  public String toString() {
    return "SoundInstance[" + location + "]";
  }
}
