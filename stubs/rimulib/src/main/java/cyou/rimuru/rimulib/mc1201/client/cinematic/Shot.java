/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.cinematic.Shot: one camera shot of a
 * cutscene over [fromTick, toTick) (written from the mod's callers; the version-neutral CameraShot is the body). A cut
 * starts hard; a sweep eases in from where the previous shot ended over its first {@code blend} ticks.
 */
package cyou.rimuru.rimulib.mc1201.client.cinematic;

import cyou.rimuru.rimulib.common.CameraShot;

public final class Shot extends CameraShot<Subject, CameraPose> {
  /** The camera pose for the subject at the partial tick, t = 0..1 through the shot. */
  @FunctionalInterface
  public interface ShotFn extends CameraShot.ShotFn<Subject, CameraPose> {
  }

  private Shot(int fromTick, int toTick, int blend, ShotFn fn) {
    super(fromTick, toTick, blend, fn);
  }

  public static Shot cut(int fromTick, int toTick, ShotFn fn) {
    return new Shot(fromTick, toTick, 0, fn);
  }

  public static Shot sweep(int fromTick, int toTick, int blendTicks, ShotFn fn) {
    return new Shot(fromTick, toTick, blendTicks, fn);
  }
}
