/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.magic.SkillTuning: the tuning sliders'
 * current values per skill (written from the mod's callers). Unset skills start at Tuning.initial; reads are clamped
 * for the skill and the limits the server sent (Tuning.limit). Only while the skill's values are typed in
 * (Tuning.typed, Madmax) may those limits lift the skill's own range; otherwise they can only narrow it.
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import java.util.IdentityHashMap;
import java.util.Map;

import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

public final class SkillTuning {
  private static final Map<Skill, Tuning> VALUES = new IdentityHashMap<>();

  private SkillTuning() {
  }

  /** The values a cast of this skill goes out with now. */
  public static synchronized Tuning of(Skill skill) {
    Tuning.Limits l = Tuning.limitsOf(skill);
    if (l.erasure() && !Tuning.isTyped(skill)) {
      l = new Tuning.Limits(l.powerMin(), l.powerMax(), l.widthMin(), l.widthMax(), l.speedMin(), l.speedMax(),
          l.damageMin(), l.damageMax(), false);
    }
    return VALUES.getOrDefault(skill, Tuning.initial(skill)).clampFor(skill, l);
  }

  /** Moves the sliders (the console's "tune" does this); returns the values as they now read. */
  public static synchronized Tuning set(Skill skill, Tuning tuning) {
    VALUES.put(skill, tuning);
    return of(skill);
  }
}
