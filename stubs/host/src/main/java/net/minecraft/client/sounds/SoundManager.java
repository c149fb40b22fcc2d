/*
 * Stand-in for the game's class net.minecraft.client.sounds.SoundManager: the client's door to the sound engine (plain; not
 * the game). Mixin targets: the private final engine field f_120349_ / soundEngine (the same engine) and stop() all,
 * m_120405_ / stop; the host calls the SRG names, which call the official ones.
 */
package net.minecraft.client.sounds;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
  private final SoundEngine f_120349_;
  private final SoundEngine soundEngine;

  public SoundManager(Options options) {
    this.f_120349_ = new SoundEngine(options);
    this.soundEngine = f_120349_;
  }

  public void m_120367_(SoundInstance instance) {
    play(instance);
  }

  public void play(SoundInstance instance) {
    soundEngine.play(instance);
  }

  public boolean m_120403_(SoundInstance instance) {
    return isActive(instance);
  }

  public boolean isActive(SoundInstance instance) {
    return soundEngine.isActive(instance);
  }

  public void m_120399_(SoundInstance instance) {
    stop(instance);
  }

  public void stop(SoundInstance instance) {
    soundEngine.m_120274_(instance);
  }

  /** Stops every sound (a level change, a disconnect). */
  public void m_120405_() {
    stop();
  }

  public void stop() {
    soundEngine.stopAll();
  }

  public void m_120358_(SoundSource source, float volume) {
    updateSourceVolume(source, volume);
  }

  /** A master volume of zero stops everything, as in the game; every source is then re-applied. */
  public void updateSourceVolume(SoundSource source, float volume) {
    if (source == SoundSource.MASTER && volume <= 0F) m_120405_();
    soundEngine.updateCategoryVolume(source, volume);
  }

  public void tick(boolean paused) {
    soundEngine.tick(paused);
  }

  /** Stand-in only: the playing sounds, one line each. */
  public java.util.List<String> describe() {
    return soundEngine.describe();
  }
}
