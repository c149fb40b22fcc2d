/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Ranges (shared by the library's classes, not
 * one the mod calls): version-neutral clamping for skill tuning (written from the mod's callers).
 */
package cyou.rimuru.rimulib.common;

public final class Ranges {
  private Ranges() {
  }

  /**
   * Clamps {@code value} into [min, max]. A non-NaN override replaces its bound when {@code lift}, else it can only narrow
   * the range. NaN becomes {@code initial}; positive infinity stays when {@code keepInfinity}, whatever the bounds.
   */
  public static float clamp(float value, float min, float max, float initial, float minOverride, float maxOverride,
      boolean lift, boolean keepInfinity) {
    float lo = Float.isNaN(minOverride) ? min : lift ? minOverride : Math.max(min, minOverride);
    float hi = Float.isNaN(maxOverride) ? max : lift ? maxOverride : Math.min(max, maxOverride);
    if (hi < lo) hi = lo;
    if (Float.isNaN(value)) value = initial;
    if (value == Float.POSITIVE_INFINITY && keepInfinity) return value;
    return Math.min(Math.max(value, lo), hi);
  }
}
