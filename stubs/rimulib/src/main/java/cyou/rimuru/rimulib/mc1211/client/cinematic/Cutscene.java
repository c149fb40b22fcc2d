/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene: a film of shots around
 * a subject, with its title card (tier, title, colour) (written from the mod's callers). The version-neutral Film is
 * the body: the clock from {@code startTick} to the end of the last shot, hardCut, fullFrame, priority and the
 * camera's pose at a time.
 */
package cyou.rimuru.rimulib.mc1211.client.cinematic;

import java.util.List;

import cyou.rimuru.rimulib.common.Film;

public final class Cutscene extends Film<Cutscene, Subject, CameraPose> {
  public Cutscene(Subject subject, String tier, String title, int color, int startTick, List<Shot> shots) {
    super(subject, tier, title, color, startTick, shots);
  }
}
