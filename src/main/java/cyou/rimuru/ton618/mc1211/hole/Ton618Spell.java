/*
 * Entry point and timeline holder for TON618. tryCast refuses when the world is already devoured
 * or another TON618 is active, and otherwise builds the spell. With finite power the constructor
 * picks a landing spot and creates a Devourer; the Shockwave's strength is the hole radius, or
 * zero when there is no devourer. onTick forwards each tick to both (devourer first) and shields the
 * caster every SHIELD_INTERVAL ticks. isFinished ends the spell after Devourer.END_TICK or
 * MAX_TICKS.
 */
package cyou.rimuru.ton618.mc1211.hole;

import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import cyou.rimuru.ton618.mc1211.magic.MagicFeedback;
import cyou.rimuru.ton618.mc1211.spell.Spell;
import cyou.rimuru.ton618.mc1211.spell.SpellRegistry;
import cyou.rimuru.ton618.mc1211.spell.SpellSync;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * TON618: with finite power a {@link Devourer} carves the hole and a {@link Shockwave}
 * follows it; with infinite power only the shockwave runs and the world is devoured at
 * {@link #CARVE_FINISH_TICK}.
 */
public final class Ton618Spell extends Spell {
    public static final int EARLY_TICK = 7;
    public static final int SHIELD_INTERVAL = 10;

    public static final int FIRST_WAVE_TICK = 44;
    public static final int SECOND_WAVE_TICK = 58;

    public static final int BUILDUP_TICK = 110;
    public static final int CHARGE_TICK = 148;

    /**
     * Derived values: IGNITE 184, DESCENT 194, IMPACT 212 and SHOCK_PREP 256.
     */
    public static final int IGNITE_TICK = CHARGE_TICK + 36;
    public static final int DESCENT_TICK = IGNITE_TICK + 10;
    public static final int IMPACT_TICK = IGNITE_TICK + 28;

    public static final int SHOCK_PREP_TICK = IMPACT_TICK + 44;
    public static final int SHOCKWAVE_PREP_TICK = 268;

    public static final int DRAIN_TICK = 382;
    public static final int HOLD_TICK = 402;
    /**
     * With the current Devourer constants these are 410 and 416.
     */
    public static final int CLOSE_TICK = Devourer.RELEASE_TICK - 18;
    public static final int CARVE_FINISH_TICK = Devourer.LIMIT_TICK + 16;
    public static final int RECEDE_TICK = 432;
    public static final int FADE_TICK = 530;
    public static final int MAX_TICKS = 560;

    private final Devourer devourer;
    private final Shockwave shockwave;

    public Ton618Spell(ServerPlayer serverPlayer, long baseSeed, Tuning tuning) {
        super(
            Ton618Skill.TON_618,
            serverPlayer,
            serverPlayer.position(),
            Devourer.hasFinitePower(tuning) ? Devourer.findLandingSpot(serverPlayer) : serverPlayer.position(),
            baseSeed,
            false,
            tuning
        );

        this.devourer = Devourer.hasFinitePower(tuning) ? new Devourer(this.level, this.target, tuning) : null;
        // Zero strength selects the whole-world push in Shockwave and disables its blast waves.
        this.shockwave = new Shockwave(this.level, this.target, this.devourer == null ? 0.0 : Devourer.scaleRadius(tuning.power()));
    }

    public static boolean tryCast(ServerPlayer serverPlayer, Tuning tuning) {
        MinecraftServer server = serverPlayer.level().getServer();
        if (DevouredWorld.isDevoured(server) || DevouredWorld.isDevouredByWorldMagic(server)
            || serverPlayer.level().dimension() == DevouredWorld.devouredLevelKey
            || DevouredWorld.isWorldMagicDimension(serverPlayer.level())) {
            MagicFeedback.tell(serverPlayer, "There is nothing left to devour");
            return false;
        } else if (SpellRegistry.isActive(Ton618Skill.TON_618)) {
            MagicFeedback.tell(serverPlayer, "TON618 is already here");
            return false;
        } else {
            Ton618Spell spell = new Ton618Spell(serverPlayer, serverPlayer.getRandom().nextLong(), tuning);
            // Spells without a devourer go through SpellRegistry.add, carving spells through
            // addDelayed.
            if (spell.devourer == null) {
                SpellRegistry.add(spell);
            } else {
                SpellRegistry.addDelayed(spell);
            }

            return true;
        }
    }

    @Override
    protected void onTick(int tick) {
        if (this.devourer != null) {
            // On this path shielding stops at Devourer.FINISH_TICK (470); on the other it stops at
            // CARVE_FINISH_TICK (416).
            if (this.caster != null && tick % SHIELD_INTERVAL == 0 && tick < Devourer.FINISH_TICK) {
                SpellSync.shield(this.caster);
            }

            // The devourer runs before the shockwave within the same tick.
            this.devourer.tick(tick, this.caster);
            this.shockwave.tick(tick, this.caster);
            return;
        } else {
            if (this.caster != null && tick % SHIELD_INTERVAL == 0 && tick < CARVE_FINISH_TICK) {
                SpellSync.shield(this.caster);
            }

            // Without a devourer the world is devoured once the shockwave has run.
            this.shockwave.tick(tick, this.caster);
            // Fires exactly once, at tick 416; the shockwave's blast waves never run on this path
            // because its strength is zero.
            if (tick == CARVE_FINISH_TICK) {
                DevouredWorld.devourWorld(this.level.getServer());
            }
        }
    }

    @Override
    protected boolean isFinished() {
        // Ends after tick 560 without a devourer and after 484 with one.
        return this.age() > (this.devourer == null ? MAX_TICKS : Devourer.END_TICK);
    }

    @Override
    protected void onStart() {
        if (this.devourer != null) {
            this.devourer.start();
        }
    }
}
