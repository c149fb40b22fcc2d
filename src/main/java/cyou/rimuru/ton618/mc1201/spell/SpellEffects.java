/*
 * Holds shared spell helpers: a pair of short mob effects for the player, and the game rule read
 * that sets bit 4 of the snapshot flags.
 */
package cyou.rimuru.ton618.mc1201.spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameRules;

/**
 * Shared spell helpers: the effects applied to a player and the game rule check used in the
 * spell snapshot flags.
 */
public final class SpellEffects {
    /** Default spell range. */
    public static final double RANGE = 512.0;

    private SpellEffects() {}

    /** Applies two short (40-tick) ambient effects to the player. */
    public static void applyProtection(ServerPlayer player){
        // Argument order is effect, duration, amplifier, ambient, visible particles, show icon: 40
        // ticks, amplifier 4 for the first effect and 0 for the second, ambient, no particles,
        // icon shown.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 4, true, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, true, false, true));
    }

    /** Whether the game rule checked for spell snapshots is enabled in this level. */
    public static boolean isRuleEnabled(ServerLevel level){
        // Reads a boolean game rule from this level's rules.
        return level.m_46469_().m_46207_(GameRules.f_46132_);
    }
}
