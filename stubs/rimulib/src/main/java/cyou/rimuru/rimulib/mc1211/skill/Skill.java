/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1211.skill.Skill: one castable skill (written from
 * the mod's callers). Its id, texts, colour, cooldown, duration, key and speed slider are the version-neutral
 * SkillModel; the power slider is the version's own.
 */
package cyou.rimuru.rimulib.mc1211.skill;

import cyou.rimuru.rimulib.common.SkillModel;

public interface Skill extends SkillModel {
  /** The power slider of this skill, or null when it has none. */
  Power power();
}
