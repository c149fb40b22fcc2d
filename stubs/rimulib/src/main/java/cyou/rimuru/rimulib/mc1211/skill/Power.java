/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1211.skill.Power: a skill's power slider (written
 * from the mod's callers): min..max with a starting value; {@code infinite}: a last stop at infinity that casts keep;
 * {@code blocks}: blocks of size per 1.0 of power, {@code sized}: the power measures land that way.
 */
package cyou.rimuru.rimulib.mc1211.skill;

public record Power(float min, float max, float initial, boolean infinite, float blocks, boolean sized) {
}
