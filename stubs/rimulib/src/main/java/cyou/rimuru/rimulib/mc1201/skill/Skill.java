/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1201.skill.Skill: one castable skill (written from
 * the mod's callers).
 */
package cyou.rimuru.rimulib.mc1201.skill;

public interface Skill {
  String id();

  String tier();

  String title();

  /** 0xRRGGBB. */
  int color();

  /** Cooldown in ticks. */
  int cooldown();

  /** Run length in ticks. */
  int duration();

  /** The power slider of this skill, or null when it has none. */
  Power power();

  /** GLFW key code of the skill's key mapping; -1 for none. */
  default int defaultKey() {
    return -1;
  }

  /** Whether the player may change the speed; without the slider the speed stays at Tuning.SPEED's initial value. */
  default boolean speedSlider() {
    return true;
  }
}
