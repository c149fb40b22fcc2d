/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.SkillModel (shared by the library's classes,
 * not one the mod calls): the version-neutral part of Skill (written from the mod's callers), one castable skill as the
 * shared skill code reads it. The version's Skill adds its power slider.
 */
package cyou.rimuru.rimulib.common;

public interface SkillModel {
  String id();

  String tier();

  String title();

  /** 0xRRGGBB. */
  int color();

  /** Cooldown in ticks. */
  int cooldown();

  /** Run length in ticks. */
  int duration();

  /** GLFW key code of the skill's key mapping; -1 for none. */
  default int defaultKey() {
    return -1;
  }

  /** Whether the player may change the speed; without the slider the speed stays at Tuning.SPEED's initial value. */
  default boolean speedSlider() {
    return true;
  }
}
