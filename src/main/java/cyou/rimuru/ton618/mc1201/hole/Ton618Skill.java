/*
 * Supplies TON 618's single skill entry. It exposes fixed identifiers, colour, duration and
 * cooldown through the Skill accessors, plus a default key code and a speed-slider flag, and
 * builds a Power whenever power() is called.
 */
package cyou.rimuru.ton618.mc1201.hole;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

/** TON 618's skill table. */
public enum Ton618Skill implements Skill {
    /**
     * Arguments follow the constructor order: id, tier, title, colour, duration, cooldown, default
     * key code. The tier "TON 618" and the title "TON618" differ only by the space.
     */
    TON_618("ton_618", "TON 618", "TON618", 0xFF9A3C, 560, 1200, 0x58);

    public final String id;
    public final String tier;
    public final String title;
    public final int color;
    public final int duration;
    public final int cooldown;
    private final int defaultKeyCode;

    Ton618Skill(String id, String tier, String title, int color, int duration, int cooldown, int defaultKey) {
        this.id = id;
        this.tier = tier;
        this.title = title;
        this.color = color;
        this.duration = duration;
        this.cooldown = cooldown;
        this.defaultKeyCode = defaultKey;
    }

    @Override public String id() { return id; }

    @Override public String tier() { return tier; }

    @Override public String title() { return title; }

    @Override public int color() { return color; }

    @Override public int cooldown() { return cooldown; }

    @Override public int duration() { return duration; }

    public int defaultKey() { return defaultKeyCode; }

    /** The power settings this skill is cast with. */
    @Override public Power power() {
        // A new Power is built on every call, so no two callers ever share an instance.
        return new Power(0.10f, 4.0f, 1.0f, true, 400.0f, true);
    }

    /** This skill has no speed slider. */
    public boolean speedSlider() { return false; }
}
