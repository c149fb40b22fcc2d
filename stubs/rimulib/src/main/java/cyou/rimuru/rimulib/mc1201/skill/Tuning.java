/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1201.skill.Tuning: the values a skill is cast with
 * (written from the mod's callers). power follows the skill's Power, damage the DAMAGE range (the share of a target's
 * health one erase hit takes, 1 = all), speed the SPEED range (logical ticks per game tick; fixed at its initial value
 * for a skill without a speed slider). Limits from the server bound them further; the client keeps the last limits per
 * skill.
 */
package cyou.rimuru.rimulib.mc1201.skill;

import java.util.IdentityHashMap;
import java.util.Map;

import cyou.rimuru.rimulib.common.Ranges;

public record Tuning(float power, float damage, float speed) {
  /** A slider range; NaN clamps to the initial value. */
  public record Range(float min, float max, float initial) {
    public float clamp(float value) {
      return Float.isNaN(value) ? initial : Math.min(Math.max(value, min), max);
    }
  }

  public static final Range SPEED = new Range(0.25F, 4.0F, 1.0F);
  public static final Range DAMAGE = new Range(0.0F, 1.0F, 1.0F);

  /**
   * Bounds per value, NaN = no bound in that slot. {@code erasure}: the limits may lift the skill's own bounds (Madmax
   * sizes beyond the skill's top); without it they can only narrow them. The width slots bound nothing of this three-part
   * tuning and only travel.
   */
  public record Limits(float powerMin, float powerMax, float widthMin, float widthMax, float speedMin, float speedMax,
      float damageMin, float damageMax, boolean erasure) {
    public static final Limits NONE = new Limits(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN,
        Float.NaN, Float.NaN, false);
  }

  private static final Map<Skill, Limits> CLIENT_LIMITS = new IdentityHashMap<>();
  private static final Map<Skill, Boolean> CLIENT_TYPED = new IdentityHashMap<>();

  /** This tuning made valid for the skill under the given limits (null = NONE). */
  public Tuning clampFor(Skill skill, Limits limits) {
    Limits l = limits == null ? Limits.NONE : limits;
    Power p = skill.power();
    float pw = p == null
        ? Ranges.clamp(power, 0F, Float.MAX_VALUE, 1F, l.powerMin(), l.powerMax(), l.erasure(), true)
        : Ranges.clamp(power, p.min(), p.max(), p.initial(), l.powerMin(), l.powerMax(), l.erasure(), p.infinite());
    float dm = Ranges.clamp(damage, DAMAGE.min(), DAMAGE.max(), DAMAGE.initial(), l.damageMin(), l.damageMax(),
        l.erasure(), false);
    float sp = skill.speedSlider()
        ? Ranges.clamp(speed, SPEED.min(), SPEED.max(), SPEED.initial(), l.speedMin(), l.speedMax(), l.erasure(), false)
        : SPEED.initial();
    return new Tuning(pw, dm, sp);
  }

  /** The starting tuning of a skill. */
  public static Tuning initial(Skill skill) {
    Power p = skill.power();
    return new Tuning(p == null ? 1F : p.initial(), DAMAGE.initial(), SPEED.initial());
  }

  /** Client side: the limits the server set for this skill. */
  public static synchronized void limit(Skill skill, Limits limits) {
    if (skill != null) CLIENT_LIMITS.put(skill, limits == null ? Limits.NONE : limits);
  }

  /** Client side: whether the skill's values are typed in (Madmax) rather than slid within the skill's range. */
  public static synchronized void typed(Skill skill, boolean typed) {
    if (skill != null) CLIENT_TYPED.put(skill, typed);
  }

  /** Client side: the limits last set for the skill, NONE before any. */
  public static synchronized Limits limitsOf(Skill skill) {
    return CLIENT_LIMITS.getOrDefault(skill, Limits.NONE);
  }

  public static synchronized boolean isTyped(Skill skill) {
    return CLIENT_TYPED.getOrDefault(skill, false);
  }

  /** Client side: forgets the server's limits (on leaving the server). */
  public static synchronized void clearClient() {
    CLIENT_LIMITS.clear();
    CLIENT_TYPED.clear();
  }
}
