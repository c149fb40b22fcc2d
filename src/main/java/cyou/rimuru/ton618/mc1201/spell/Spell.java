/*
 * Runs one server-side spell cast from a fixed origin toward a fixed target, at a pace set by its
 * Tuning. The manager calls update once per server tick. update finds the caster again by id, then
 * runs applyTick for every integer tick the fractional progress counter has reached, then calls
 * afterTick, and only then adds the speed to progress. A spell counts as finished once its tick
 * counter passes the skill's duration. toPacket builds the start snapshot for clients from the
 * same fields. Subclasses supply applyTick and may override afterTick, isFinished, getTargetIds,
 * getRange and onEnd.
 */
package cyou.rimuru.ton618.mc1201.spell;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.ton618.mc1201.magic.SkillCaster;
import cyou.rimuru.ton618.mc1201.net.SpellFxPacket;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Base class for a server-side spell instance.
 *
 * <p>Subclasses implement {@link #applyTick} (invoked once per logical tick the spell should advance)
 * and optionally {@link #onEnd} (cleanup on completion). The manager runs {@link #update()} every
 * server tick; {@code update} converts elapsed ticks scaled by the tuning's speed into the number of
 * logical ticks to execute.</p>
 */
public abstract class Spell
{
	public final Skill skill;
	public final ServerLevel level;
	public final UUID casterId;
	public final Vec3 origin;
    public final Vec3 target;
    public final long seed;
    public final boolean charged;

    /**
     * Computed once in the constructor from SkillCaster.isMadmax for the caster id; it sets bit 8
     * of the snapshot flags.
     */
    public final boolean madmax;

    /** Power and speed of this cast. */
    public final Tuning tuning;

    /**
     * May become null in update when the player can no longer be found or is in another level, so
     * subclasses must check it before use.
     */
    protected ServerPlayer caster;
    /**
     * Index of the next logical tick to run, starting at 0, so it also counts the applyTick calls
     * made so far.
     */
    protected int tick;

    /**
     * Continuous time base that advances by the tuning's speed each server tick. The spell owns
     * its integer tick (incremented per applyTick) and this continuous base, so applyTick runs
     * once for every integer tick the base has passed.
     */
    private double progress;

    /**
     * Uses Tuning.initial(skill) as the tuning.
     */
    protected Spell(Skill skill, ServerPlayer caster, Vec3 origin, Vec3 target, long seed, boolean charged)
    {
        this(skill, caster, origin, target, seed, charged, Tuning.initial(skill));
    }

    /**
     * caster must not be null, because the level and the id used to find the player later are both
     * read from it here.
     */
    protected Spell(Skill skill, ServerPlayer caster, Vec3 origin, Vec3 target, long seed, boolean charged, Tuning tuning)
    {
        this.skill = skill;
        this.tuning = tuning;
        this.level = caster.m_284548_();
        this.casterId = caster.m_20148_();
        this.caster = caster;
        this.origin = origin;
        this.target = target;
        this.seed = seed;
        this.charged = charged;
        this.madmax = SkillCaster.isMadmax(casterId);
    }

	/**
     * Runs every world tick;
	 * @return {@code true} if spell should be discarded, {@code false} otherwise.
	 */
    final boolean update()
    {
        // Reacquire the caster each tick; drop it if it is no longer in the spell's level
        caster = level.m_7654_().m_6846_().m_11259_(casterId);
        if (caster != null && caster.m_9236_() != level) caster = null;

        // Convert elapsed time to logical ticks (speed = logical ticks per game tick)
        int last = (int) Math.floor(progress + 1.0E-6);
        // Worked example: at speed 0.5, progress goes 0, 0.5, 1.0, so tick 0 runs on the first
        // update, nothing runs on the second, and tick 1 runs on the third. At speed 2, tick 0
        // runs first, then ticks 1 and 2 together. The 1.0E-6 added above keeps a sum such as
        // 2.9999999 from flooring to 2. With duration D, ticks 0 to D run, which is D+1 calls.
        while (tick <= last && !isFinished())
        {
            applyTick(tick);
            tick++;
        }

        // Called on every update, even when no logical tick ran this time.
        afterTick();
        // progress grows only after the loop, so the first update always runs tick 0 whatever the
        // speed. With speed 0, only tick 0 ever runs and the spell never finishes by itself.
        progress += tuning.speed();

        return isFinished();
    }

    /** Runs once per real tick after the logical ticks execute. */
    protected void afterTick() {}

    /** Whether the spell has run past its skill's duration. */
    protected boolean isFinished() {return tick > skill.duration();}

    /**
     * Executed once per logical spell tick.
     * @param index - A counter starting at 0.
     */
    protected abstract void applyTick(int index);

    /**
     * Entity ids sent with the snapshot; empty by default.
     */
    protected int[] getTargetIds() {return new int[0];}

    /** The parameter snapshot sent to clients when the spell starts. */
    public SpellFxPacket toPacket()
    {
        // The caster's id is -1 and the yaw is 0 when the caster is null. Flags: bit 1
        // means charged; bit 4 is set only when the spell is charged and
        // SpellEffects.isRuleEnabled holds for the level; bit 8 means Madmax. For example, a
        // charged, non-Madmax cast with the rule on gives 5. Bit 2 is never set here.
        return new SpellFxPacket(
            SkillSet.indexOf(skill),
            caster == null ? -1 : caster.m_19879_(),
            origin.f_82479_, origin.f_82480_, origin.f_82481_,
            target.f_82479_, target.f_82480_, target.f_82481_,
            caster == null ? 0F : caster.m_146908_(),
            seed, getTargetIds(),
            (charged ? 1 : 0) | ((charged && SpellEffects.isRuleEnabled(level))
                                                      ? SpellFxPacket.FLAG_MOB_GRIEFING : 0)
                | (madmax ? SpellFxPacket.FLAG_MADMAX : 0),
            tuning.power(), tuning.speed()
        );
    }

    /** Range of this spell. */
    public double getRange() {return SpellEffects.RANGE;}

    /** Called once when the spell is removed. */
    protected void onEnd() {}

    /**
     * Number of logical ticks already run.
     */
    public int getTick() {return tick;}
}
