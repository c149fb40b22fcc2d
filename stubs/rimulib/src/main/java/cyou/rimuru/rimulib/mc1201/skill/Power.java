/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1201.skill.Power: a skill's power slider (written
 * from the mod's callers). min..max with a starting value; {@code infinite}: the slider has a last stop at infinity,
 * which casts keep (Tuning.clampFor lets positive infinity through only then); {@code blocks}: blocks of size per 1.0
 * of power, with {@code sized} telling that the power measures land that way (informational, the mod reads blocks()
 * itself).
 */
package cyou.rimuru.rimulib.mc1201.skill;

public record Power(float min, float max, float initial, boolean infinite, float blocks, boolean sized) {
}
