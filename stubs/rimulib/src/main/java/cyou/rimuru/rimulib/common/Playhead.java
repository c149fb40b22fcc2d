/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Playhead (shared by the library's classes, not
 * one the mod calls): the version-neutral clock of a playing cutscene (written from the mod's callers). Time runs in
 * client ticks from {@code start} to {@code end}; a soft cut fades the weight in and out over FADE ticks, a hard cut
 * holds it at 1 for the whole run.
 */
package cyou.rimuru.rimulib.common;

public final class Playhead {
  public static final int FADE = 10;

  private final int start;
  private final int end;
  private final boolean hardCut;
  private int time;

  public Playhead(int start, int end, boolean hardCut) {
    this.start = start;
    this.end = Math.max(start, end);
    this.hardCut = hardCut;
    this.time = start;
  }

  /** Advances one tick; true once the end has been passed. */
  public boolean tick() {
    time++;
    return finished();
  }

  public boolean finished() {
    return time > end;
  }

  public int ticks() {
    return time;
  }

  public float time(float partialTick) {
    return time + partialTick;
  }

  /** 0..1: 1 throughout a hard cut, else ramps over FADE ticks at both ends. */
  public float weight() {
    if (finished()) return 0F;
    if (hardCut) return 1F;
    float in = (time - start) / (float) FADE;
    float out = (end - time) / (float) FADE;
    return Math.max(0F, Math.min(1F, Math.min(in, out)));
  }
}
