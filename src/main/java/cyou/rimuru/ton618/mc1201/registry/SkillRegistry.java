/*
 * Holds the mod's single skill set, created in a static initializer that registers it with its
 * location, a numeric constant, every Ton618Skill value and a cast handler; this happens once, on
 * first class load.
 */
package cyou.rimuru.ton618.mc1201.registry;

import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.ton618.mc1201.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1201.hole.Ton618Spell;

import net.minecraft.resources.ResourceLocation;

/**
 * Registers the mod's skill set.
 */
public final class SkillRegistry {

    private SkillRegistry() {}

    private static ResourceLocation location(String path) {
        return new ResourceLocation("ton618", path);
    }

    /** Every cast in the set goes through {@link Ton618Spell#tryCast}. */
    public static final SkillSet TON_SKILL = SkillSet.register(
            location("ton_618"),
            0xFF9A3C,
            Ton618Skill.values(),
            (player, instance, tuning) -> Ton618Spell.tryCast(player, tuning));

    /** Forces class loading so the skill set gets registered. */
    public static void init() {}
}
