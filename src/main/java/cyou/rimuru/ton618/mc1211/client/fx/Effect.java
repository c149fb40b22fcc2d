/*
 * Holds one skill cast's clientside state, decoded from its packet, and drives it on a fractional
 * clock. EffectManager calls advance once per client tick; advance runs onStep for every whole
 * tick the clock has passed, and the manager removes the effect once isFinished. Per frame the
 * manager asks for post passes, screen FX and HUD drawing, which do nothing here until a subclass
 * overrides them. The timing, seeded randomness and entity-or-origin position helpers are shared,
 * so subclasses follow the cast's speed and seed.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import cyou.rimuru.rimulib.mc1211.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1211.client.render.PostPass;
import cyou.rimuru.rimulib.mc1211.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;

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

/**
 * Base for clientside skill effects, built from a skill packet.
 * Per game tick: {@link #onStep}; per frame: {@link #addPostPasses} feeds the
 * renderer and {@link #applyScreenFx} folds the effect into the shared screen FX.
 */
public abstract class Effect {
    /** The skill this renders, resolved from the packet's skill index. */
    protected final Skill skill;
    /**
     * Kept for the caster's entity id and for building the subject lazily.
     */
    protected final SpellFxPacket packet;
    protected final Vec3 origin;
    /**
     * Built from the packet's target fields.
     */
    protected final Vec3 target;
    /** Per-cast seed from the packet. */
    protected final long seed;
    /** The seed's low 16 bits mapped into [0,1] - a stable per-cast variation. */
    protected final float seedFraction;
    /** Whether this cast is charged, from the low bit of the packet's flags. */
    protected final boolean charged;
    /** Seeded from the cast seed. */
    protected final RandomSource random;
    /** Rate the fractional clock advances per game tick. */
    protected final float speed;
    /** Whole-tick count, used for the lifetime check. */
    protected int ticks = 0;
    /** Fractional clock in whole ticks, advanced by {@link #speed} every game tick. */
    private double progress = 0.0D;
    /**
     * Built once on first use by getSubject.
     */
    private Subject subject;

    protected Effect(SpellFxPacket packet) {
        this.skill = SkillSet.byIndex("ton618", packet.skillIndex());
        this.packet = packet;
        this.origin = new Vec3(packet.x(), packet.y(), packet.z());
        this.target = new Vec3(packet.targetX(), packet.targetY(), packet.targetZ());
        this.seed = packet.seed();
        // Low 16 bits -> [0,1].
        this.seedFraction = (float) ((seed & 0xFFFFL) / 65535.0);
        this.charged = (packet.flags() & SpellFxPacket.FLAG_CHARGED) != 0;
        // The same seed always yields the same sequence, so gaussianScaled jitter repeats for a
        // given cast.
        this.random = RandomSource.create(seed);
        // The packet's speed, clamped by Tuning.SPEED.
        this.speed = Tuning.SPEED.clamp(packet.speed());
    }

    /**
     * Runs whole ticks up to the fractional clock, then advances the clock by
     * {@link #speed}. The clock is re-anchored when the tick count got more than
     * one tick ahead of it.
     */
    final void advance(Minecraft mc, ClientLevel level) {
        // Re-anchoring stops a clock that has fallen behind from replaying a burst of steps later.
        if (ticks > progress + 1.0D) {
            progress = ticks;
        }
        // At speed 0.5 the targets go 0, 0, 1, 1, so onStep runs every other call. At speed 2 the
        // second call runs steps 1 and 2. The 1e-6 stops float drift like 2.9999999 from losing a
        // step.
        int target = (int) Math.floor(progress + 1e-6D);
        while (this.ticks <= target) {
            this.onStep(mc, level, this.ticks);
            this.ticks++;
        }
        progress += speed;
    }

    /** Fractional clock sampled at a frame's partial tick. */
    public float progressAt(float partialTick) {
        // Before the first advance this is just the partial tick times speed. At speed 1 after n
        // advances progress is n, so it returns n + partialTick.
        return this.ticks == 0 ? partialTick * speed : (float) (progress - speed + 1.0 + partialTick * speed);
    }

    /** The cast's playback multiplier. */
    public float getSpeed() {
        return speed;
    }

    /** One tick of behaviour; {@code tick} is 0-based since birth (whole ticks). */
    protected abstract void onStep(Minecraft mc, ClientLevel level, int tick);

    public boolean isFinished() {
        // Finished once ticks passes the lifetime, so at speed 1 onStep runs for ticks 0 through
        // lifetime inclusive; slower speeds take more client ticks.
        return this.ticks > this.lifetime();
    }

    /** Ticks this effect lives for; defaults to the skill duration. */
    protected int lifetime() {
        return this.skill.duration();
    }

    /** Hook for cleanup when removed. */
    protected void onRemove() {
    }

    // ---- rendering (all optional) ----

    /** Where this effect acts; rendering is culled at {@link #getRange()} from here. */
    public Vec3 getTarget() {
        return target;
    }

    /** The view cull range in blocks. */
    public double getRange() {
        // Used by EffectManager.renderWorld to cull against the effect's target.
        return 600.0;
    }

    /** World-space post-processing passes (collected per frame into the shared renderer). */
    public void addPostPasses(FrameContext frame, List<PostPass> into) {
    }

    /** Folds this effect's per-frame state into the shared screen-FX accumulator. */
    public void applyScreenFx(FrameContext frame, ScreenFx fx) {
    }

    /** A GUI HUD pass. */
    public void renderHud(GuiGraphics graphics, FrameContext frame) {
    }

    /** The id of the entity this effect lives on. */
    public int getEntityId() {
        // getEntityId and findEntity both read the same packet caster id.
        return this.packet.casterId();
    }

    /** The skill behind this effect. */
    public Skill getSkill() {
        return this.skill;
    }

    /** The cast seed. */
    public long getSeed() {
        return this.seed;
    }

    /** The integer tick counter (see {@link #advance}). */
    public int getTicks() {
        return this.ticks;
    }

    /**
     * This effect's position, target and facing as a cinematic subject, built lazily
     * from the packet.
     */
    public Subject getSubject() {
        if (this.subject == null) {
            // The packet's yaw, in degrees.
            double yawRad = Math.toRadians(this.packet.yaw());
            // Horizontal facing from the packet's angle.
            Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
            this.subject = new Subject() {
                @Override
                public Vec3 feet(float partialTick) {
                    ClientLevel level = Minecraft.getInstance().level;
                    Entity rider = level == null ? null : findEntity(level);
                    // Falls back to the spawn origin when there is no level or the entity is not
                    // loaded.
                    return rider != null ? rider.getPosition(partialTick) : origin;
                }

                public Vec3 target() {
                    return getAimPoint();
                }

                @Override
                public Vec3 forward() {
                    return forward;
                }
            };
        }
        return this.subject;
    }

    /** Where the effect aims; defaults to the packet's target. */
    protected Vec3 getAimPoint() {
        return this.target;
    }

    /** This frame's trail anchor, or null when this effect keeps no history. */
    Anchor sampleTrail(float partialTick) {
        return null;
    }

    /** Whether this effect reaches the given point. */
    boolean touches(Vec3 point) {
        return false;
    }

    /** The entity this effect lives on; may be absent client-side. */
    protected Entity findEntity(ClientLevel level) {
        return level.getEntity(this.packet.casterId());
    }

    /** The interpolated entity position when present, else the spawn origin. */
    protected Vec3 originFor(FrameContext frame) {
        Entity riding = frame.minecraft().level == null ? null : findEntity(frame.minecraft().level);
        return riding != null ? riding.getPosition(frame.partialTick()) : origin;
    }

    /** The entity's position when present, else the spawn origin. */
    protected Vec3 positionIn(ClientLevel level) {
        Entity entity = findEntity(level);
        return entity != null ? entity.position() : origin;
    }

    /** The fractional clock at this frame's partial tick. */
    protected float progressFor(FrameContext frame) {
        return this.progressAt(frame.partialTick());
    }

    /**
     * Trapezoid gate in [0,1]: rises from {@code inStart} to {@code inEnd}, falls
     * from {@code outStart} to {@code outEnd}.
     */
    protected static float envelope(float t, float inStart, float inEnd, float outStart, float outEnd) {
        // Example with edges 0, 10, 30, 40: t=5 gives 0.5, t=20 gives 1 and t=35 gives 0.5. The
        // 0.001 floor turns equal edges into a step instead of a division by zero.
        return (float) (
            Mth.clamp((t - inStart) / Math.max(inEnd - inStart, 0.001), 0.0, 1.0) *
                (1.0 - Mth.clamp((t - outStart) / Math.max(outEnd - outStart, 0.001), 0.0, 1.0))
        );
    }

    /** Seeded Gaussian jitter. */
    protected double gaussianScaled(double stdDev) {
        return this.random.nextGaussian() * stdDev;
    }

    /** Player-sourced one-shot sound at a position. */
    protected static void playSound(ClientLevel level, SoundEvent sound, Vec3 at, float volume, float pitch) {
        // Always uses the PLAYERS source, which EffectManager.isSourceSilenced never silences.
        level.playLocalSound(at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch, false);
    }

    /** Holder overload. */
    protected static void playSound(ClientLevel level, Holder<SoundEvent> sound, Vec3 at, float volume, float pitch) {
        playSound(level, sound.value(), at, volume, pitch);
    }

    /** Spawns one particle at full viewing range. */
    protected static void spawnParticle(ClientLevel level, ParticleOptions type, Vec3 at, double vx, double vy, double vz) {
        level.addParticle(type, true, at.x, at.y, at.z, vx, vy, vz);
    }

    /** A dust particle in an RGB {@code color}. */
    protected static DustParticleOptions dustParticle(int color, float size) {
        // The 0xRRGGBB bytes are split into 0-1 floats; for example 0xFF8000 becomes (1.0, 0.502,
        // 0.0).
        return new DustParticleOptions(
            new Vector3f(((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F), size
        );
    }

    /** Four floats per entry. */
    protected static float[] allocateQuads(int size) {
        // For example, 8 entries give a 32-float array.
        return new float[size * 4];
    }
}
