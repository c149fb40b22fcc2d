/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1201.skill.SkillHolder: something (an item) that
 * wields a skill set (written from the mod's callers).
 */
package cyou.rimuru.rimulib.mc1201.skill;

public interface SkillHolder {
  SkillSet skillSet();
}
