/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.cinematic.Shot: one camera shot of a
 * cutscene over [fromTick, toTick) (written from the mod's callers). A cut starts hard; a sweep eases in from where the
 * previous shot ended over its first {@code blend} ticks.
 */
package cyou.rimuru.rimulib.mc1201.client.cinematic;

public final class Shot {
  /** The camera pose for the subject at the partial tick, t = 0..1 through the shot. */
  @FunctionalInterface
  public interface ShotFn {
    CameraPose pose(Subject subject, float partialTick, float t);
  }

  private final int fromTick;
  private final int toTick;
  private final int blend;
  private final ShotFn fn;

  private Shot(int fromTick, int toTick, int blend, ShotFn fn) {
    if (toTick <= fromTick) throw new IllegalArgumentException("Shot " + fromTick + ".." + toTick + " is empty");
    this.fromTick = fromTick;
    this.toTick = toTick;
    this.blend = Math.max(0, blend);
    this.fn = fn;
  }

  public static Shot cut(int fromTick, int toTick, ShotFn fn) {
    return new Shot(fromTick, toTick, 0, fn);
  }

  public static Shot sweep(int fromTick, int toTick, int blendTicks, ShotFn fn) {
    return new Shot(fromTick, toTick, blendTicks, fn);
  }

  public int fromTick() {
    return fromTick;
  }

  public int toTick() {
    return toTick;
  }

  public int blend() {
    return blend;
  }

  /** 0..1 through the shot at cutscene time {@code time}. */
  public float progress(float time) {
    return Math.max(0F, Math.min(1F, (time - fromTick) / (toTick - fromTick)));
  }

  public CameraPose pose(Subject subject, float partialTick, float t) {
    return fn.pose(subject, partialTick, t);
  }
}
