/*
 * Stand-in for the game's class net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: a sound updated each
 * client tick (plain; not the game). The engine calls m_7788_, which calls tick(); m_119609_ stops it. The 1.21.1 name
 * stop() is left out: the 1.20.1 branch's TimeWarpFx.HumSound declares its own package-private stop(), which a protected
 * final stop() here would forbid.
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
