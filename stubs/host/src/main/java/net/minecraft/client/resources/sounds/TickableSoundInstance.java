/* Stand-in for the game's interface net.minecraft.client.resources.sounds.TickableSoundInstance (plain). */
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
  boolean isStopped();

  /** 1.20.1 name of tick(); the sound engine calls this one each client tick. */
  void m_7788_();

  void tick();
}
