/*
 * Stand-in for the game's class net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: a sound updated each
 * client tick (plain; not the game). The engine calls m_7788_, which calls tick(); m_119609_ / stop() stops it.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
  private boolean stopped;

  protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
    super(sound.m_11660_(), source, random);
  }

  @Override
  public boolean isStopped() {
    return stopped;
  }

  protected final void m_119609_() {
    stop();
  }

  protected final void stop() {
    stopped = true;
  }

  @Override
  public void m_7788_() {
    tick();
  }

  @Override
  public void tick() {
  }
}
