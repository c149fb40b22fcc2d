/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.TuningRules (shared by the library's classes,
 * not one the mod calls): the version-neutral part of Tuning (written from the mod's callers): the DAMAGE range (the
 * share of a target's health one erase hit takes, 1 = all), the SPEED range (logical ticks per game tick; fixed at its
 * initial value for a skill without a speed slider), the Limits from the server that bound them further, and their
 * clamping. Tuning implements it, so the ranges and the nested types are Tuning's.
 */
package cyou.rimuru.rimulib.common;

public interface TuningRules {
  /** A slider range; NaN clamps to the initial value. */
  record Range(float min, float max, float initial) {
    public float clamp(float value) {
      return Float.isNaN(value) ? initial : Math.min(Math.max(value, min), max);
    }
  }

  Range SPEED = new Range(0.25F, 4.0F, 1.0F);
  Range DAMAGE = new Range(0.0F, 1.0F, 1.0F);

  /**
   * Bounds per value, NaN = no bound in that slot. {@code erasure}: the limits may lift the skill's own bounds (Madmax
   * sizes beyond the skill's top); without it they can only narrow them. The width slots bound nothing of this
   * three-part tuning and only travel.
   */
  record Limits(float powerMin, float powerMax, float widthMin, float widthMax, float speedMin, float speedMax,
      float damageMin, float damageMax, boolean erasure) {
    public static final Limits NONE = new Limits(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN,
        Float.NaN, Float.NaN, false);
  }

  /** The damage share made valid under the limits. */
  static float clampDamage(float damage, Limits l) {
    return Ranges.clamp(damage, DAMAGE.min(), DAMAGE.max(), DAMAGE.initial(), l.damageMin(), l.damageMax(),
        l.erasure(), false);
  }

  /** The speed made valid for the skill under the limits. */
  static float clampSpeed(float speed, SkillModel skill, Limits l) {
    return skill.speedSlider()
        ? Ranges.clamp(speed, SPEED.min(), SPEED.max(), SPEED.initial(), l.speedMin(), l.speedMax(), l.erasure(), false)
        : SPEED.initial();
  }
}
