/*
 * Connects the TON618 cast to the spell framework. tryCast checks that nothing is devoured and no
 * TON618 is active, then builds the spell; the constructor picks the target and creates the
 * EventHorizon (finite power only) and a Shockwave centred on that target. Each applyTick drives
 * the horizon, then the shockwave, with the same elapsed value, and onEnd starts the crater cut
 * once isFinished is reached.
 */
package cyou.rimuru.ton618.mc1201.hole;

import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.ton618.mc1201.magic.SkillCaster;
import cyou.rimuru.ton618.mc1201.spell.Spell;
import cyou.rimuru.ton618.mc1201.spell.SpellEffects;
import cyou.rimuru.ton618.mc1201.spell.SpellManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The TON618 spell. With a finite power it opens an {@link EventHorizon} at the
 * landing spot; with infinite power no crater opens and the world is devoured at
 * {@link #CLEANUP_TICK}. A {@link Shockwave} runs in both cases.
 */
public final class Ton618Spell extends Spell {
    // Schedule points of the cast, in ticks.
    public static final int PRIME_TICK = 7;
    /**
     * Derived values: SPIN 10, CHARGE 44, TRIGGER 58, DESCENT 110, SURGE 148, SHRINK 184 and
     * RELEASE 194.
     */
    public static final int SPIN_TICK = PRIME_TICK + 3;
    public static final int CHARGE_TICK = PRIME_TICK + 37;

    public static final int TRIGGER_TICK = CHARGE_TICK + 14;

    public static final int DESCENT_TICK = TRIGGER_TICK + 52;

    public static final int SURGE_TICK = TRIGGER_TICK + 90;

    public static final int SHRINK_TICK = TRIGGER_TICK + 126;

    public static final int RELEASE_TICK = TRIGGER_TICK + 136;

    public static final int IMPACT_TICK = 268;

    /**
     * Around impact: COLLAPSE 212, FLARE 256, FADE 382, AFTERMATH 402, SETTLE 410 and CLEANUP 416.
     */
    public static final int COLLAPSE_TICK = IMPACT_TICK - 56;

    public static final int FLARE_TICK = IMPACT_TICK - 12;
    public static final int FADE_TICK = IMPACT_TICK + 114;
    public static final int AFTERMATH_TICK = IMPACT_TICK + 134;
    public static final int SETTLE_TICK = AFTERMATH_TICK + 8;
    /** Without a crater, the world is devoured at this tick. */
    public static final int CLEANUP_TICK = SETTLE_TICK + 6;

    public static final int LINGER_TICK = 432;

    public static final int EXPIRY_TICK = 530;

    /**
     * 560 ticks, the run length without a crater; with a crater, isFinished uses
     * EventHorizon.END_TICK (484) instead.
     */
    public static final int MAX_TICKS = EXPIRY_TICK + 30;

    private final EventHorizon horizon;
    private final Shockwave shockwave;

    /**
     * Powered casts target findLandingSpot; unpowered casts use the caster's own position.
     */
    public Ton618Spell(ServerPlayer player, long seed, Tuning tuning) {
        super(Ton618Skill.TON_618, player,
                player.m_20182_(),
                EventHorizon.isPowered(tuning) ? EventHorizon.findLandingSpot(player) : player.m_20182_(),
                seed, false, tuning);

        this.horizon = EventHorizon.isPowered(tuning) ? new EventHorizon(level, target, tuning) : null;
        // A radius of 0 without a crater leaves the Shockwave with only its single pushAway.
        this.shockwave = new Shockwave(level, target, horizon == null ? 0.0D : EventHorizon.radiusForPower(tuning.power()));
    }

    /**
     * Cast TON618, or tell the player why not: the world is already devoured, or
     * another TON618 is active.
     */
    public static boolean tryCast(ServerPlayer player, Tuning tuning) {
        MinecraftServer server = player.m_9236_().m_7654_();

        // Refuses while any devoured check holds, including when the caster stands in
        // DevouredWorld.devouredLevel.
        if (DevouredWorld.isDevoured(server) || DevouredWorld.isDevouredByWorldMagic(server)
                || player.m_9236_().m_46472_() == DevouredWorld.devouredLevel || DevouredWorld.isInDevouredLevel(player.m_9236_())) {
            SkillCaster.sendMessage(player, "There is nothing left to devour");
            return false;
        }
        // Only one TON618 may run at a time.
        if (SpellManager.isActive(Ton618Skill.TON_618)) {
            SkillCaster.sendMessage(player, "TON618 is already here");
            return false;
        }

        Ton618Spell spell = new Ton618Spell(player, player.m_217043_().m_188505_(), tuning);
        // A world-devouring spell goes through SpellManager.cast, and a crater spell through
        // SpellManager.castNearby.
        if (spell.horizon == null) {
            SpellManager.cast(spell);
        } else {
            SpellManager.castNearby(spell);
        }
        return true;
    }

    @Override
    protected void applyTick(int elapsed) {
        if (horizon != null) {
            // Protection applies every 10 ticks until EventHorizon.LATE_TICK (470).
            if (caster != null && elapsed % 10 == 0 && elapsed < EventHorizon.LATE_TICK) SpellEffects.applyProtection(caster);

            horizon.tick(elapsed, caster);

            shockwave.tick(elapsed, caster);
            return;
        }

        // Without a crater, protection stops at CLEANUP_TICK (416), and on that exact tick
        // the world is devoured after the shockwave's tick.
        if (caster != null && elapsed % 10 == 0 && elapsed < CLEANUP_TICK) SpellEffects.applyProtection(caster);
        shockwave.tick(elapsed, caster);

        if (elapsed == CLEANUP_TICK) {
            MinecraftServer server = level.m_7654_();
            DevouredWorld.devourWorld(server);
        }

    }

    @Override
    protected boolean isFinished() {
        // Finished after tick 484 with a crater and after 560 without.
        return getTick() > (horizon == null ? MAX_TICKS : EventHorizon.END_TICK);
    }

    @Override
    protected void onEnd() {
        // The carve starts only here, after every spell tick has run; without a crater there is
        // nothing to start.
        if (horizon != null) horizon.start();
    }
}
