/*
 * Stand-in for the game's class net.minecraft.client.sounds.MusicManager: the background music (plain; not the game).
 * One track at a time, source MUSIC, not positioned; the first starts 100 ticks after the client starts ticking, as in
 * the game, and the next 100 ticks after one ends or is stopped (the game waits minutes). With no audio data a track
 * plays SoundEngine.MUSIC_TICKS.
 */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class MusicManager {
  public static final SoundEvent GAME = SoundEvent.createVariableRangeEvent(new ResourceLocation("music.game"));
  private final SoundManager sounds;
  private SoundInstance current;
  private int nextSongDelay = 100;

  public MusicManager(SoundManager sounds) {
    this.sounds = sounds;
  }

  public void tick() {
    if (current != null && !sounds.isActive(current)) {
      current = null;
      nextSongDelay = 100;
    }
    if (current == null && nextSongDelay-- <= 0) {
      current = new SimpleSoundInstance(GAME.getLocation(), SoundSource.MUSIC, 1F, 1F,
          SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
      sounds.play(current);
    }
  }
}
