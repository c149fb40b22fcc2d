/*
 * Builds and runs one client-side skill effect from a SpellFxPacket. The constructor decodes the
 * packet into start and end points, a seeded random source, a flip flag and a clamped speed, and
 * resolves the skill entry that sets the default duration. advance is called once per frame and
 * runs the subclass's onTick for each whole simulation step that the accumulated progress has
 * reached. progressAt and progressFor turn that same progress into a fractional time for
 * rendering, and isFinished compares the step counter with getDuration. The remaining hooks
 * default to doing nothing or to the packet's endpoints, and the static helpers emit sounds,
 * particles and dust colours for subclasses.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1201.client.render.PostPass;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.ton618.mc1201.net.SpellFxPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/// A single client-side instance of one skill's 3D effect.
///
/// Runs a fixed-step simulation (`onTick`) advanced at a rate scaled by the
/// RimuLib-clamped `speed`. The skill's art lives in subclasses.
public abstract class SkillEffect {

    protected final Skill skill;
    protected final SpellFxPacket data;
    protected final Vec3 origin;
    protected final Vec3 endPos;
    protected final long seed;
    /// The low 16 bits of the seed as a `0..1` float fraction, for render phase offsets.
    protected final float seedFraction;
    /// Low bit of the packet's `flags` field.
    protected final boolean charged;
    protected final RandomSource random;
    /// The RimuLib-tuned simulation-speed multiplier.
    protected final float speed;

    /**
     * The next simulation step to run, which is also the number of steps already run, since
     * advance increments it after each onTick.
     */
    protected int tick;
    /**
     * Accumulated simulation time in steps. It grows by speed once per advance call and decides
     * how many steps are due.
     */
    private double progress;

    protected SkillEffect(SpellFxPacket data) {
        // The packet carries a Ton618 skill index; resolve it to the shared registry entry.
        this.skill = SkillSet.byIndex("ton618", data.skill());
        this.data = data;
        this.origin = new Vec3(data.originX(), data.originY(), data.originZ());
        this.endPos = new Vec3(data.targetX(), data.targetY(), data.targetZ());
        this.seed = data.seed();
        // Only bits 0..15 count, so 0..65535 maps onto 0..1 inclusive. For example, a seed whose
        // low 16 bits are 0x8000 (32768) gives 32768 / 65535, about 0.5.
        this.seedFraction = (float) ((seed & 0xFFFFL) / 65535.0);
        // Odd flag values set charged: 3 gives true and 2 gives false.
        this.charged = (data.flags() & 1) != 0;
        // Seeded from the packet seed, so every instance built from the same packet draws the same
        // jitter sequence.
        this.random = RandomSource.m_216335_(seed);
        // The RimuLib speed knob, clamped at the seam.
        this.speed = Tuning.SPEED.clamp(data.speed());
    }

    /// The live simulation speed multiplier (RimuLib `Tuning.SPEED`).
    public float getSpeed() {
        return speed;
    }

    /// Runs `onTick` a whole number of times for the current frame at the
    /// RimuLib-scaled rate. The last fractional step carries across frames; if the
    /// tick counter has run more than one step ahead, progress snaps to it
    /// rather than snowballing a catch-up.
    final void advance(Minecraft mc, ClientLevel level) {
        // If steps have run more than one ahead of progress, progress jumps up to tick, so later
        // calls do not run a burst of catch-up steps. At the normal pace tick stays at most
        // progress + 1.
        if (tick > progress + 1.0) progress = tick;
        // The epsilon stops a sum such as 1.9999999 from flooring to 1 after repeated additions of
        // speed. With speed 0.5, successive calls see progress 0, 0.5, 1.0, 1.5, 2.0, so target is
        // 0, 0, 1, 1, 2, and steps 0, 1 and 2 each run once.
        int target = (int) Math.floor(progress + 1.0e-6);
        // Runs every step from tick through target inclusive, so a speed above 1 runs several
        // steps in one call. With speed 2, progress goes 0, 2, 4, which runs step 0, then steps 1
        // and 2, then steps 3 and 4.
        while (tick <= target) {
            onTick(mc, level, tick);
            tick++;
        }
        // Added after the steps, so the first call always runs step 0 whatever the speed is.
        progress += speed;
    }

    /// Game ticks of simulation elapsed at the given partial-frame pace, on this
    /// instance's clock (RimuLib `Tuning.SPEED` scaled).
    public float progressAt(float pt) {
        // Before the first advance the value ramps from 0 with pt. After that, progress - speed is
        // the value this frame's steps were chosen from. For example, after one call at speed 0.5,
        // progress is 0.5, and pt 0.4 gives 0.5 - 0.5 + 1 + 0.2 = 1.2.
        return tick == 0 ? pt * speed : (float) (progress - speed + 1.0 + pt * speed);
    }

    /// Per-tick simulation step: spawn particles, schedule bursts, play effects.
    ///
    /// @param step the 0-based simulation tick within this instance's logical timeline
    protected abstract void onTick(Minecraft mc, ClientLevel level, int step);

    /// Whether the effect should be removed. Default: duration from the skill
    /// registry entry.
    public boolean isFinished() {
        // With duration d, steps 0..d run, and the effect reports finished once tick reaches d +
        // 1, which means d + 1 onTick calls in total.
        return tick > getDuration();
    }

    /// How long to run before dismissal. Driven from the skill registry (or override).
    protected int getDuration() {
        return skill.duration();
    }

    /// Hook for cleanup when the instance is removed. Default no-op.
    protected void onRemove() { }

    // --- RimuLib overridables (conservative defaults) ----------------------------

    /// This effect's path endpoint.
    public Vec3 getEndPos() {
        return endPos;
    }

    /// Backend hint — the culling distance the effect designs around. Default 600.
    public double getMaxDistance() { return 600.0; }

    /// Post-pass hook. Default none.
    public void addPostPasses(RenderContext ctx, List<PostPass> out) { }

    /// Apply this effect's current screen-space strength into `fx`. Default no-op.
    public void applyScreenFx(RenderContext ctx, ScreenFx fx) { }

    /// Draw 2D / screen-space overlays. Default none.
    public void renderHud(GuiGraphics gg, RenderContext ctx) { }

    // --- Accessors ---------------------------------------------------------------

    /// The caster's entity id (used for entity resolution).
    public int getEntityId() {
        return data.caster();
    }

    /// The registry skill this effect was resolved to.
    public Skill getSkill() {
        return skill;
    }

    public long getSeed() {
        return seed;
    }

    public int getTick() {
        return tick;
    }

    /// The RimuLib `Subject` this effect frames on: the caster's live feet at `pt`
    /// (falling back to the cast origin), the target position, and the packet's
    /// yaw as the gaze axis. Created once and cached.
    public cyou.rimuru.rimulib.mc1201.client.cinematic.Subject getSubject() {
        // Built on the first call and reused. The forward vector is therefore fixed from the
        // packet at that moment, while feet is resolved again on every call.
        if (subject == null) {
            Vec3 fwd;
            // data.yaw() is an angle in degrees, turned into a horizontal unit vector: 0 gives
            // (0, 0, 1) and 90 gives (-1, 0, 0).
            double r = Math.toRadians(data.yaw());
            fwd = new Vec3(-Math.sin(r), 0, Math.cos(r));
            subject = new cyou.rimuru.rimulib.mc1201.client.cinematic.Subject() {
                public Vec3 feet(float pt) {
                    // Looks up the caster in the current client level on each call. If there is no
                    // level or no entity, feet falls back to the fixed cast origin.
                    ClientLevel lvl = Minecraft.m_91087_().f_91073_;
                    Entity e = lvl == null ? null : SkillEffect.this.findEntity(lvl);
                    return e != null ? e.m_20318_(pt) : origin;
                }
                // Calls the overridable getTargetPos each time, so a subclass override moves the
                // aim point.
                public Vec3 target() { return getTargetPos(); }
                public Vec3 forward() { return fwd; }
            };
        }
        return subject;
    }

    /**
     * Cache for getSubject; null until it is first requested.
     */
    private cyou.rimuru.rimulib.mc1201.client.cinematic.Subject subject;

    /// Where the cinematic aims. Default: this effect's path endpoint.
    protected Vec3 getTargetPos() {
        return endPos;
    }

    /// Ray sampler hook. `null` = no override.
    Placement sampleRay(float pt) {
        return null;
    }

    /// Point containment test. Default `false`.
    boolean contains(Vec3 point) {
        return false;
    }

    /// Live caster entity, or `null` if out of range / not yet spawned.
    protected Entity findEntity(ClientLevel level) {
        // Looked up by the packet's caster id on every call; nothing is cached.
        return level.m_6815_(data.caster());
    }

    // --- Shared helpers ----------------------------------------------------------

    /// Live caster position at the current partial tick, falling back to the cast
    /// origin.
    protected Vec3 resolveOrigin(RenderContext ctx) {
        // Checks for a missing client level before the lookup. Either no level or no entity falls
        // back to origin.
        Entity caster = ctx.minecraft().f_91073_ == null ? null : findEntity(ctx.minecraft().f_91073_);
        return caster != null ? caster.m_20318_(ctx.partialTick()) : origin;
    }

    /// Caster position for spawning, falling back to the cast origin.
    protected Vec3 entityPosition(ClientLevel level) {
        Entity caster = findEntity(level);
        // Unlike resolveOrigin, no partial tick is passed here.
        return caster != null ? caster.m_20182_() : origin;
    }

    /// Simulation progress at the current partial tick: in game ticks, scaled by
    /// the RimuLib speed multiplier.
    protected float progressFor(RenderContext ctx) {
        return progressAt(ctx.partialTick());
    }

    /// Trapezoid over `progress`: rises across `[riseStart, riseEnd]`,
    /// holds until `fallStart`, falls to `fallEnd`.
    protected static float fadeWindow(float progress, float riseStart, float riseEnd, float fallStart, float fallEnd) {
        // The 0.001 floor on each span avoids division by zero when two edges coincide, which
        // turns that edge into a near-step. Example: with riseStart 0, riseEnd 10, fallStart 20
        // and fallEnd 30, progress 25 gives rise 1 and fall 0.5, so the result is 0.5.
        double rise = Mth.m_14008_((progress - riseStart) / Math.max(riseEnd - riseStart, 0.001), 0.0, 1.0);
        double fall = Mth.m_14008_((progress - fallStart) / Math.max(fallEnd - fallStart, 0.001), 0.0, 1.0);
        return (float) (rise * (1.0 - fall));
    }

    /// A Gaussian jitter offset scaled by `range`, from the per-instance RNG.
    protected double randomOffset(double range) {
        // Draws from the shared seeded source, so each call advances the sequence, and the order
        // of calls inside onTick decides which value each one gets.
        return random.m_188583_() * range;
    }

    // --- Emit helpers ------------------------------------------------------------

    /// Play a positional sound on the level, from `pos`.
    protected static void playSound(
        ClientLevel level, SoundEvent sound, Vec3 pos, float volume, float pitch
    ) {
        // Every effect sound goes out under SoundSource.PLAYERS, with the final flag set to false.
        level.m_7785_(
            pos.f_82479_, pos.f_82480_, pos.f_82481_,
            sound, SoundSource.PLAYERS, volume, pitch, false
        );
    }

    /// Play a positional sound from a registered `Holder<SoundEvent>`.
    protected static void playHeldSound(
        ClientLevel level, Holder<SoundEvent> holder, Vec3 pos, float volume, float pitch
    ) {
        playSound(level, holder.m_203334_(), pos, volume, pitch);
    }

    /// Spawn a single always-rendered particle (`forceAlwaysRender = true`).
    protected static void spawnParticle(
        ClientLevel level, ParticleOptions options, Vec3 pos,
        double vx, double vy, double vz
    ) {
        level.m_6493_(options, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, vx, vy, vz);
    }

    /// Build a `DustParticleOptions` from a packed `0xRRGGBB` colour.
    protected static DustParticleOptions dustOptions(int rgb, float size) {
        // Only the low 24 bits are read. For example, 0xFF8000 splits into 255, 128 and 0 and
        // becomes (1.0, about 0.502, 0.0).
        return new DustParticleOptions(
            new Vector3f(
                ((rgb >> 16) & 0xFF) / 255f,
                ((rgb >> 8) & 0xFF) / 255f,
                (rgb & 0xFF) / 255f
            ),
            size
        );
    }

    /// Allocate `n` particle slots as a packed buffer of 4 floats per particle.
    protected static float[] newBuffer(int n) {
        // Particle k occupies indices 4k through 4k + 3.
        return new float[n * 4];
    }
}
