/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1201.skill.Tuning: the values a skill is cast with
 * (written from the mod's callers). power follows the skill's Power; damage, speed, their ranges (DAMAGE, SPEED), the
 * server's Limits and their clamping are the version-neutral TuningRules, and the client's last limits per skill are
 * kept by the version-neutral ClientSkillView.
 */
package cyou.rimuru.rimulib.mc1201.skill;

import cyou.rimuru.rimulib.common.ClientSkillView;
import cyou.rimuru.rimulib.common.Ranges;
import cyou.rimuru.rimulib.common.TuningRules;

public record Tuning(float power, float damage, float speed) implements TuningRules {
  /** This tuning made valid for the skill under the given limits (null = NONE). */
  public Tuning clampFor(Skill skill, Limits limits) {
    Limits l = limits == null ? Limits.NONE : limits;
    Power p = skill.power();
    float pw = p == null
        ? Ranges.clamp(power, 0F, Float.MAX_VALUE, 1F, l.powerMin(), l.powerMax(), l.erasure(), true)
        : Ranges.clamp(power, p.min(), p.max(), p.initial(), l.powerMin(), l.powerMax(), l.erasure(), p.infinite());
    return new Tuning(pw, TuningRules.clampDamage(damage, l), TuningRules.clampSpeed(speed, skill, l));
  }

  /** The starting tuning of a skill. */
  public static Tuning initial(Skill skill) {
    Power p = skill.power();
    return new Tuning(p == null ? 1F : p.initial(), DAMAGE.initial(), SPEED.initial());
  }

  /** Client side: the limits the server set for this skill. */
  public static void limit(Skill skill, Limits limits) {
    ClientSkillView.limit(skill, limits);
  }

  /** Client side: whether the skill's values are typed in (Madmax) rather than slid within the skill's range. */
  public static void typed(Skill skill, boolean typed) {
    ClientSkillView.typed(skill, typed);
  }

  /** Client side: the limits last set for the skill, NONE before any. */
  public static Limits limitsOf(Skill skill) {
    return ClientSkillView.limitsOf(skill);
  }

  public static boolean isTyped(Skill skill) {
    return ClientSkillView.isTyped(skill);
  }
}
