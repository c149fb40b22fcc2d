/*
 * Runs one server-side spell cast from a fixed origin toward a fixed target, at the pace its Tuning
 * sets. SpellRegistry calls update once per server tick. update finds the caster again by UUID,
 * runs onStart before the first step, then runs onTick for every whole tick the fractional clock
 * has passed, and only then adds the speed to the clock. A spell is finished once its step count
 * passes the skill's duration, unless a subclass decides otherwise. toPacket builds the snapshot
 * the clients start their effect from.
 */
package cyou.rimuru.ton618.mc1211.spell;

import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import cyou.rimuru.ton618.mc1211.magic.MagicFeedback;
import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Base of a server-side spell instance. Subclasses implement {@link #onTick} (once per logical
 * tick) and may override {@link #onStart}, {@link #isFinished} and {@link #onEnd}.
 */
public abstract class Spell {
    public final Skill skill;
    public final ServerLevel level;
    public final UUID casterId;
    public final Vec3 origin;
    public final Vec3 target;
    public final long seed;
    public final boolean charged;
    /**
     * Whether the caster's cast request asked for Madmax; read once here and sent as bit 8 of the
     * snapshot flags.
     */
    public final boolean madmax;
    /** Power, damage and speed of this cast. */
    public final Tuning tuning;

    /**
     * Found again on every update; null while the player is offline or in another level, so
     * subclasses must check it.
     */
    protected ServerPlayer caster;

    /** The next logical tick to run, which is also the number of ticks run so far. */
    private int ticks;
    /** Fractional clock in logical ticks, advanced by the tuning's speed every server tick. */
    private double progress;
    private boolean started;

    /**
     * The caster must not be null: the level and the UUID used to find the player again come from
     * it.
     */
    protected Spell(Skill skill, ServerPlayer caster, Vec3 origin, Vec3 target, long seed, boolean charged, Tuning tuning) {
        this.skill = skill;
        this.tuning = tuning;
        this.level = caster.serverLevel();
        this.casterId = caster.getUUID();
        this.caster = caster;
        this.origin = origin;
        this.target = target;
        this.seed = seed;
        this.charged = charged;
        this.madmax = MagicFeedback.requestedMadmax(casterId);
    }

    /**
     * One server tick.
     *
     * @return whether the spell is done and should be removed
     */
    final boolean update() {
        caster = level.getServer().getPlayerList().getPlayer(casterId);
        if (caster != null && caster.level() != level) {
            caster = null;
        }
        if (!started) {
            started = true;
            onStart();
        }
        // At speed 0.5 the targets go 0, 0, 1, 1, so onTick runs every other update; at speed 2
        // the second update runs ticks 1 and 2. The 1e-6 keeps 2.9999999 from flooring to 2.
        int last = (int) Math.floor(progress + 1.0E-6);
        while (ticks <= last && !isFinished()) {
            onTick(ticks);
            ticks++;
        }
        // Added after the loop, so the first update always runs tick 0 whatever the speed.
        progress += tuning.speed();
        return isFinished();
    }

    /** Called once, right before the first logical tick. */
    protected void onStart() {
    }

    /**
     * One logical tick.
     *
     * @param tick a counter starting at 0
     */
    protected abstract void onTick(int tick);

    /** Whether the spell has run past its skill's duration. */
    protected boolean isFinished() {
        return ticks > skill.duration();
    }

    /** Called once when the spell is removed. */
    protected void onEnd() {
    }

    /** Number of logical ticks already run. */
    public int age() {
        return ticks;
    }

    /** The snapshot clients start their effect from. */
    public SpellFxPacket toPacket() {
        // Flags: 1 charged; 4 only when charged and the level's rule holds; 8 Madmax. The caster's
        // id is -1 and the yaw 0 without a caster.
        return new SpellFxPacket(
                SkillSet.indexOf(skill),
                caster == null ? -1 : caster.getId(),
                origin.x, origin.y, origin.z,
                target.x, target.y, target.z,
                caster == null ? 0F : caster.getYRot(),
                seed, new int[0],
                (charged ? SpellFxPacket.FLAG_CHARGED : 0)
                        | (charged && SpellSync.isRuleEnabled(level) ? SpellFxPacket.FLAG_MOB_GRIEFING : 0)
                        | (madmax ? SpellFxPacket.FLAG_MADMAX : 0),
                tuning.power(), tuning.speed());
    }
}
