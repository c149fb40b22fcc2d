/*
 * Shared spell helpers: shield keeps the caster shielded while the spell runs, with two short
 * ambient effects renewed every few ticks, and isRuleEnabled reads the game rule behind bit 4 of
 * the snapshot flags.
 */
package cyou.rimuru.ton618.mc1211.spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameRules;

/** The caster's protection during a spell and the rule read for the snapshot flags. */
public final class SpellSync {
    private SpellSync() {
    }

    /** Gives the caster resistance and fire resistance for 40 ticks. */
    public static void shield(ServerPlayer player) {
        // Effect, duration, amplifier, ambient, particles, icon: 40 ticks, amplifier 4 and 0,
        // ambient, no particles, icon shown.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 4, true, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false, true));
    }

    /** Whether the rule checked for spell snapshots is on in this level. */
    public static boolean isRuleEnabled(ServerLevel level) {
        return level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
    }
}
