/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.CameraShot (shared by the library's classes,
 * not one the mod calls): the version-neutral body of Shot (written from the mod's callers), one camera shot of a
 * cutscene over [fromTick, toTick). A cut starts hard; a sweep eases in from where the previous shot ended over its
 * first {@code blend} ticks. The version's Shot fixes the subject and pose types.
 */
package cyou.rimuru.rimulib.common;

public abstract class CameraShot<S, P> {
  /** The camera pose for the subject at the partial tick, t = 0..1 through the shot. */
  @FunctionalInterface
  public interface ShotFn<S, P> {
    P pose(S subject, float partialTick, float t);
  }

  private final int fromTick;
  private final int toTick;
  private final int blend;
  private final ShotFn<S, P> fn;

  protected CameraShot(int fromTick, int toTick, int blend, ShotFn<S, P> fn) {
    if (toTick <= fromTick) throw new IllegalArgumentException("Shot " + fromTick + ".." + toTick + " is empty");
    this.fromTick = fromTick;
    this.toTick = toTick;
    this.blend = Math.max(0, blend);
    this.fn = fn;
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

  public P pose(S subject, float partialTick, float t) {
    return fn.pose(subject, partialTick, t);
  }
}
