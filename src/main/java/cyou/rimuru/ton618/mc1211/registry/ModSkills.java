/*
 * Registers the mod's skill set as a static field, so it exists as soon as the class loads. Casts
 * from any skill in the set are forwarded to Ton618Spell.tryCast with the tuning, ignoring the
 * skill argument.
 */
package cyou.rimuru.ton618.mc1211.registry;

import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1211.hole.Ton618Spell;

import net.minecraft.resources.ResourceLocation;

public final class ModSkills {

    public static final SkillSet skillSet = SkillSet.register(
            location("ton_618"), 0xFF9A3C,
            Ton618Skill.values(), (player, skill, tuning) -> Ton618Spell.tryCast(player, tuning));

    private ModSkills() {
    }

    /** Calling this loads the class, which registers the static SkillSet. */
    public static void init() {
    }

    private static ResourceLocation location(String path) {
        return ResourceLocation.fromNamespaceAndPath("ton618", path);
    }
}
