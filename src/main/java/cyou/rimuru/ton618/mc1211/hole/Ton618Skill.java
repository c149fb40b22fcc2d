/*
 * Defines the single TON 618 skill as a constant of the shared Skill interface, holding its
 * identifier, labels, colour, timings in ticks and default key, and building a fresh Power each
 * time one is requested.
 */
package cyou.rimuru.ton618.mc1211.hole;

import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;

public enum Ton618Skill implements Skill {
   /**
    * 28 × 20 = 560 ticks of duration and 60 × 20 = 1200 ticks of cooldown, which is 28 and 60
    * seconds at 20 ticks per second.
    */
   TON_618("ton_618", "TON 618", "TON618", 0xFF9A3C, 28 * 20, 60 * 20, 88);

   public final String skillId;
   public final String tierLabel;
   public final String titleText;
   public final int colorValue;
   public final int durationTicks;
   public final int cooldownTicks;
   private final int defaultKeyCode;

   Ton618Skill(String id, String tier, String title, int color, int durationTicks, int cooldownTicks, int defaultKey) {
      this.skillId = id;
      this.tierLabel = tier;
      this.titleText = title;
      this.colorValue = color;
      this.durationTicks = durationTicks;
      this.cooldownTicks = cooldownTicks;
      this.defaultKeyCode = defaultKey;
   }

   @Override
   public String id() {
      return skillId;
   }

   @Override
   public String tier() {
      return tierLabel;
   }

   @Override
   public String title() {
      return titleText;
   }

   @Override
   public int color() {
      return colorValue;
   }

   @Override
   public int cooldown() {
      return cooldownTicks;
   }

   @Override
   public int duration() {
      return durationTicks;
   }

   public int defaultKey() {
      return defaultKeyCode;
   }

   /**
    * Always false for this skill.
    */
   public boolean speedSlider() {
      return false;
   }

   @Override
   public Power power() {
      // A new Power object is built on every call, with fixed arguments.
      return new Power(0.1f, 4.0f, 1.0f, true, 400.0f, true);
   }
}
