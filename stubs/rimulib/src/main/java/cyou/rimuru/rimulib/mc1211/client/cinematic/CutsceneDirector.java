/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector: plays one
 * cutscene at a time (written from the mod's callers). The version-neutral FilmPlayer is the body (load, clear, play,
 * the settings automatic and everyone, hideHud, renderHud, weight and time); this class names the version's types.
 */
package cyou.rimuru.rimulib.mc1211.client.cinematic;

import cyou.rimuru.rimulib.common.FilmPlayer;

public final class CutsceneDirector extends FilmPlayer {
  private CutsceneDirector() {
  }

  /** Plays a cutscene unless one of higher priority is playing. */
  public static void play(Cutscene cutscene) {
    FilmPlayer.play(cutscene);
  }

  /** 0..1: how much of the camera is on this subject. */
  public static float weight(Subject subject) {
    return FilmPlayer.weight(subject);
  }

  /** The cutscene time in ticks, NaN when this subject is not being filmed. */
  public static float time(Subject subject, float partialTick) {
    return FilmPlayer.time(subject, partialTick);
  }
}
