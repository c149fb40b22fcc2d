/*
 * Runs the client side of a TON 618 cast along a fixed tick timeline, on the Effect clock. onStep
 * fires one-shot sounds, a shared looping track, camera shake and particles at set ticks.
 * addPostPasses and applyScreenFx turn the same timeline, or the cutscene time while the cutscene
 * camera weighs on this effect, into shader passes and screen effects. A packet with a finite power
 * gives the sized variant (hasRadius), whose cues are shifted and scaled by the camera's distance
 * from the center; otherwise the shared cue ticks are used. start stops any earlier track, adds the
 * effect, then starts a cutscene for the local caster or shows a banner to others. The static part
 * (the track, the respawning flag, the loading-screen mask) serves the mixins.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1211.client.render.FxTextures;
import cyou.rimuru.rimulib.mc1211.client.render.PostPass;
import cyou.rimuru.rimulib.mc1211.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1211.client.render.Uniforms;

import cyou.rimuru.ton618.mc1211.client.cinematic.CutscenePlanner;
import cyou.rimuru.ton618.mc1211.hole.DevouredWorld;
import cyou.rimuru.ton618.mc1211.hole.Devourer;
import cyou.rimuru.ton618.mc1211.hole.Shockwave;
import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;
import cyou.rimuru.ton618.mc1211.registry.ModSounds;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Client effect for the TON 618 skill: sounds, camera shake, particles and
 * post-processing passes along a fixed tick timeline.
 */
public final class HoleClientState extends Effect {

    // Timeline cues, in ticks.
    static final int CUE_10 = 10;
    static final int CUE_194 = 194;
    static final int CUE_212 = 212;
    static final int CUE_256 = 256;
    static final int CUE_268 = 268;
    static final int CUE_382 = 382;
    static final int CUE_402 = 402;
    static final int CUE_410 = 410;
    static final int CUE_432 = 432;

    /** True when the local player is the caster. */
    public final boolean isLocal;
    /** True when the packet carried a finite power (the sized variant). */
    public final boolean hasRadius;
    /** Hole radius derived from the packet's power. */
    public final double radius;
    /** Point the block debris is pulled towards. */
    public final Vec3 anchor;
    /**
     * Read once from the superclass during field initialization, which runs after super(packet)
     * returns, and handed out by the getSubject override, so every cutscene weight and time lookup
     * in this class uses this one subject.
     */
    private final Subject subject = super.getSubject();

    /**
     * Handle of the ascent cue, kept so it can be stopped early when the camera leaves this effect
     * before tick 194.
     */
    private SoundInstance ascentSound;
    /**
     * Handle of the hum started at tick 8 for non-dominant viewers of the sized variant; like
     * ascentSound it is stopped in onRemove.
     */
    private SoundInstance rumbleSound;
    /** Whether this effect has held the camera at some point. */
    private boolean wasActive;
    /** Multiplier applied to every cue played through {@link #playScaled}. */
    private float volumeScale = 1f;
    /** The current looping track; only one exists at a time. */
    private static TickingSound tickingSound;
    /**
     * Set through setRespawning and cleared by resetAll; while true, getKeptSound exposes the
     * playing track.
     */
    private static boolean respawning;
    /** Waves that already hit the camera. */
    private final boolean[] triggered = new boolean[Shockwave.BlastPhase.values().length];

    HoleClientState(SpellFxPacket packet) {
        super(packet);
        Minecraft mc = Minecraft.getInstance();
        // The local player is compared with the packet's caster; with no local player the effect
        // always counts as remote.
        this.isLocal = mc.player != null && mc.player.getId() == packet.casterId();
        // An infinite power marks the unsized variant, which keeps radius 0 and uses target itself
        // as the debris anchor.
        this.hasRadius = !Float.isInfinite(packet.power());
        this.radius = hasRadius ? Devourer.scaleRadius(packet.power()) : 0;
        this.anchor = hasRadius ? Devourer.liftCenter(target, radius) : target;
    }

    /**
     * The cast origin; distances, falloff and wave reach in this class are all measured from the
     * center instead.
     */
    public Vec3 getCastOrigin() {
        return origin;
    }

    /** The hole's center (the packet target), used by the falloff, the waves and the debris ring. */
    public Vec3 getCenter() {
        return target;
    }

    public static void start(Ton618Skill skill, SpellFxPacket pkt) {
        // a new effect replaces the previous looping track
        stopTicking();
        HoleClientState fx = new HoleClientState(pkt);
        EffectManager.addEffect(fx);
        // A local caster with automatic cutscenes gets a cutscene built from this effect's
        // subject; a local caster without them gets neither cutscene nor banner, and remote
        // viewers see the banner at the camera position.
        if (fx.isLocal && CutsceneDirector.automatic()) {
            CutsceneDirector.play(CutscenePlanner.build(fx.getSubject(), fx));
        } else if (!fx.isLocal) {
            SkillBanner.show(skill, false, EffectManager.getCameraPos());
        }
    }

    @Override
    protected int lifetime() {
        // The sized variant lasts 484 + 20 = 504 ticks and the unsized one 560 + 20 = 580 ticks.
        return (hasRadius ? 484 : 560) + 20;
    }

    @Override
    public Vec3 getTarget() {
        // Reports the current camera position instead of the stored target, so the range check in
        // EffectManager never culls this effect.
        return EffectManager.getCameraPos();
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    /** Whether the cutscene camera is mostly on this effect. */
    boolean isDominant() {
        // More than half the cutscene weight counts as dominant; dominance drives volumeScale, the
        // ascent cue, wasActive and the per-tick volume.
        return CutsceneDirector.weight(subject) > 0.5f;
    }

    public float getElapsed(float partialTick) {
        // Callers treat a NaN result as no cutscene time for this subject, as addPostPasses,
        // applyScreenFx and renderHud check with Float.isNaN.
        return CutsceneDirector.time(subject, partialTick);
    }

    /** -1 while an unsized TON 618 effect is between ticks 408 and 462, otherwise 0. */
    public static int getMaskColor() {
        Effect found = EffectManager.findBySkill(Ton618Skill.TON_618);
        if (!(found instanceof HoleClientState fx) || fx.hasRadius) return 0;
        int tick = found.getTicks();
        // For example tick 408 gives -1 and tick 462 gives 0; the sized variant and a missing
        // effect always give 0.
        return tick >= 408 && tick < 462 ? -1 : 0;
    }

    /** The looping track, if it is still playing. */
    public static SoundInstance getTicking() {
        // Even while tickingSound still holds an instance, null is returned once the sound
        // manager no longer reports it active.
        return tickingSound != null && Minecraft.getInstance().getSoundManager().isActive(tickingSound)
                ? tickingSound
                : null;
    }

    public static void setRespawning(boolean on) {
        respawning = on;
    }

    /** The looping track to keep while a respawn into the devoured dimension is handled. */
    public static SoundInstance getKeptSound() {
        return respawning ? getTicking() : null;
    }

    /**
     * Clears both static fields, since they outlive any single effect.
     */
    static void resetAll() {
        stopTicking();
        respawning = false;
    }

    /**
     * Does nothing when no track exists; clearing the field makes getTicking return null
     * afterwards.
     */
    private static void stopTicking() {
        if (tickingSound != null) {
            Minecraft.getInstance().getSoundManager().stop(tickingSound);
            tickingSound = null;
        }
    }

    /** Volume of the looping track, reduced by distance for remote, non-dominant viewers of the sized variant. */
    private float computeVolume() {
        // The unsized variant, the local caster and a dominant cutscene always play at full
        // volume; otherwise the distance falloff is floored at 0.15, so a falloff of 0.05 still
        // gives 0.15.
        if (!hasRadius || isLocal || isDominant()) return 1f;
        return Math.max(getEdgeFalloff(EffectManager.getCameraPos()), 0.15f);
    }

    /** Looping track whose volume follows {@link #computeVolume()} every tick. */
    private static final class TickingSound extends AbstractTickableSoundInstance {
        /**
         * The effect whose computeVolume sets this track's volume on every tick.
         */
        private final HoleClientState owner;

        TickingSound(HoleClientState owner) {
            super(ModSounds.TRACK, SoundSource.PLAYERS
                    , SoundInstance.createUnseededRandom());
            this.owner = owner;
            // The volume is set before the first play, so a distant viewer does not hear one loud
            // tick first.
            this.volume = owner.computeVolume();
            this.relative = true;
            // With no attenuation, distance affects loudness only through computeVolume.
            this.attenuation = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void tick() {
            // The per-tick override of the tickable sound; recomputing here lets the volume follow
            // camera moves and changes in cutscene weight.
            this.volume = owner.computeVolume();
        }
    }

    private SoundInstance playScaled(SoundEvent sound, float volume) {
        // volumeScale is reset each onStep, so a 0.7 cue becomes 0.07 while dominant and 0.21
        // otherwise.
        return playSound(sound, volume * volumeScale);
    }

    private SoundInstance playSound(SoundEvent sound, float volume) {
        // Builds a cue at offset 0,0,0 with the trailing relative flag, no attenuation, pitch 1
        // and no looping, so it sounds the same wherever the camera is; the instance is returned
        // so callers can stop it.
        SimpleSoundInstance instance = new SimpleSoundInstance(
                sound.getLocation()
                , SoundSource.PLAYERS
                , volume
                , 1f
                , SoundInstance.createUnseededRandom()
                , false
                , 0
                , SoundInstance.Attenuation.NONE
                , 0.0
                , 0.0
                , 0.0
                , true);
        Minecraft.getInstance().getSoundManager().play(instance);
        return instance;
    }

    @Override
    protected void onRemove() {
        // Stops the ascent and the hum if they were started.
        if (ascentSound != null) Minecraft.getInstance().getSoundManager().stop(ascentSound);
        if (rumbleSound != null) Minecraft.getInstance().getSoundManager().stop(rumbleSound);
    }

    @Override
    protected void onStep(Minecraft mc, ClientLevel level, int tick) {
        boolean dominant = isDominant();
        // Once set, wasActive stays true for the effect's life; touches and the early stop of the
        // ascent depend on it.
        wasActive |= dominant;
        // Because && binds tighter than ||, the scale is 0.1 when dominant, or on tick 0 for a
        // local caster with automatic cutscenes, and 0.3 otherwise.
        volumeScale = dominant || tick == 0 && isLocal && CutsceneDirector.automatic() ? 0.1f : 0.3f;
        if (tick == 0) {
            // Only the local caster requests the solar textures, ahead of the space pass that
            // binds them.
            if (isLocal) SunGeometry.TEXTURE_PATHS.values().forEach(FxTextures::request);
            if (isLocal) playScaled(ModSounds.PRESS, 0.7f);
            // The new track takes the static slot that start emptied, so the newest effect's track
            // is the one later found by getTicking.
            tickingSound = new TickingSound(this);
            mc.getSoundManager().play(tickingSound);
        }
        // The ascent only plays if the cutscene is already on this effect at tick 10.
        if (tick == CUE_10 && dominant) {
            ascentSound = playScaled(ModSounds.ASCENT, 0.65f);
        }
        // stop the ascent once the camera has left this effect
        if (wasActive && !dominant && ascentSound != null && tick < CUE_194) {
            mc.getSoundManager().stop(ascentSound);
            ascentSound = null;
        }
        if (tick == CUE_194) playScaled(ModSounds.REVEAL, 0.7f);
        if (tick == CUE_256) playScaled(ModSounds.WARP, 0.85f);
        Vec3 cam = EffectManager.getCameraPos();
        // The sized variant leaves here after the shared 194 and 256 cues, so none of the cues
        // below apply to it; tickSized has its own timeline.
        if (hasRadius) {
            tickSized(level, tick, dominant, cam);
            return;
        }
        if (tick == CUE_268) playScaled(ModSounds.DEVOUR, 1f);
        if (tick == CUE_382) playScaled(ModSounds.COLLAPSE, 0.85f);
        if (tick == CUE_410) playScaled(ModSounds.FLASH, 1f);
        if (tick == CUE_432) playScaled(ModSounds.AFTER, 0.55f);
        if (tick == CUE_256) EffectManager.addShakeFrom(cam, 0.7f, 100);
        if (tick == 272) EffectManager.addShakeFrom(cam, 0.5f, 100);
        // The ramp runs from 0 at tick 268 to 1 at 382 and stays clamped until 392; at tick 325 it
        // is 57 / 114 = 0.5, giving shake 0.06 + 0.2 * 0.25 = 0.11 on every third tick.
        if (tick >= CUE_268 && tick < 392) {
            float ramp = Mth.clamp((tick - CUE_268) / (float) (CUE_382 - CUE_268), 0f, 1f);
            if (tick % 3 == 0) EffectManager.addShakeFrom(cam, 0.06f + 0.20f * ramp * ramp, 100);
            // Dust is thrown only for non-dominant viewers whose level is not
            // DevouredWorld.devouredLevelKey, along DevouredWorld.spawnDirection.
            if (!dominant && level.dimension() != DevouredWorld.devouredLevelKey && !hasRadius) {
                Vec3 launch = DevouredWorld.spawnDirection;
                // The count grows with the squared ramp, from 6 at ramp 0 through 16 at 0.5 to 46
                // at ramp 1.
                int count = (int) (6.0F + 40.0F * ramp * ramp);
                for (int i = 0; i < count; i++) {
                    // Particles spawn around the camera, with the vertical offset lowered by 4.
                    Vec3 pos = cam.add(gaussianScaled(18.0), gaussianScaled(6.0) - 4.0, gaussianScaled(18.0));
                    double speed = 0.3 + random.nextDouble() * 0.9 * (0.4 + ramp);
                    // About 35% of the particles are embers, which pick one of two colors and a
                    // smaller size range than the grey dust.
                    boolean ember = random.nextFloat() < 0.35F;
                    spawnParticle(level, dustParticle(ember ? random.nextBoolean() ? 16756816 : 16742954 : 9211034,
                                    ember ? 0.6F + random.nextFloat() * 0.6F : 1.2F + random.nextFloat())
                            , pos
                            , launch.x * speed + gaussianScaled(0.05)
                            , launch.y * speed + 0.05 + random.nextDouble() * 0.2
                            , launch.z * speed + gaussianScaled(0.05));
                }
            }
        }
        // The tick 410 hit is full-strength shake, matching the FLASH cue on the same tick.
        if (tick == CUE_410) EffectManager.addShakeFrom(cam, 1f, 100);
    }

    /** Timeline of the sized variant, scaled by the camera's distance from the center. */
    private void tickSized(ClientLevel level, int tick, boolean dominant, Vec3 cam) {
        // A dominant cutscene counts as being at the center; otherwise the falloff from target
        // applies.
        float edge = dominant ? 1f : getEdgeFalloff(cam);
        // Only sounds get the 0.15 floor; shake below uses edge directly.
        float volume = Math.max(edge, 0.15f);
        if (tick == 8) {
            if (!dominant) {
                // The mark and hum play only for viewers the cutscene is not on.
                playScaled(ModSounds.MARK, 0.75f * volume);
                rumbleSound = playScaled(ModSounds.MARK_HUM, 0.55f * volume);
            }
        }
        if (tick == CUE_268) playScaled(ModSounds.DROP, 0.9f * volume);
        // The sized variant's late cues come at 344, 400 and 428 instead of the unsized 382 and
        // 410.
        if (tick == 344) playScaled(ModSounds.PULL, 1f * volume);
        if (tick == 400) playScaled(ModSounds.COLLAPSE, 0.85f * volume);
        if (tick == 428) playScaled(ModSounds.FLASH, 1f * volume);
        // Beyond the falloff range the sounds above still play at the 0.15 floor, but shake, waves
        // and debris are skipped, and no wave is marked triggered.
        if (edge <= 0f) return;

        if (tick == CUE_256) EffectManager.addShakeFrom(cam, 0.7f * edge, 100);
        if (tick == 272) EffectManager.addShakeFrom(cam, 0.5f * edge, 100);
        if (tick == 330) EffectManager.addShakeFrom(cam, 0.6f * edge, 100);
        Shockwave.BlastPhase shock = nextShock(tick, cam);
        if (shock != null) {
            float reach = getShockFactor(shock, cam);
            // A wave with reach 1 gives shake 0.8 and sound volume 0.9; at reach 0.5 these are
            // 0.55 and 0.65.
            EffectManager.addShakeFrom(cam, 0.3f + 0.5f * reach, 100);
            playScaled(ModSounds.GRAVITY_WAVE, 0.4f + 0.5f * reach);
        }
        if (tick >= 344 && tick < CUE_410) {
            // This ramp spans 56 ticks from 344 and reaches 1 at tick 400; at tick 372 it is 0.5.
            float ramp = Mth.clamp((tick - 344) / 56f, 0f, 1f);
            if (tick % 3 == 0) EffectManager.addShakeFrom(cam, (0.06f + 0.20f * ramp * ramp) * edge, 100);
        }
        if (tick >= 344 && tick < 392) {
            spawnDebris(level, tick, cam);
        }
        if (tick == 428) EffectManager.addShakeFrom(cam, edge, 100);
    }

    /** Throws ground blocks on a ring around the center towards the anchor, near the camera only. */
    private void spawnDebris(ClientLevel level, int tick, Vec3 cam) {
        // The ring follows the warp radius at this tick, so debris rises at the current visual
        // edge.
        double visualR = RewindFx.radiusAt(tick, radius);
        for (int i = 0; i < 24; ++i) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Points land between 85% and 100% of the visual radius.
            double dist = visualR * (0.85 + 0.15 * random.nextDouble());
            double x = target.x + Math.cos(angle) * dist;
            double z = target.z + Math.sin(angle) * dist;
            // Squared horizontal distances are compared, so points more than 96 blocks from the
            // camera are skipped without a square root.
            if ((x - cam.x) * (x - cam.x) + (z - cam.z) * (z - cam.z) > 96 * 96) continue;
            // The heightmap lookup ignores the y passed in, so only the ring point's x and z
            // choose the column.
            BlockPos ground = level.getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(x, 0, z))
                    .below();
            BlockState state = level.getBlockState(ground);
            if (state.isAir()) continue;
            Vec3 source = Vec3.atCenterOf(ground).add(0, 0.6, 0);
            // Velocity is 0.6 along the unit vector to the anchor plus a 0.5 tangential push
            // (-sin, cos) that swirls the ring, and a 0.3 lift; at angle 0 the tangential part
            // points entirely along +z.
            Vec3 dir = anchor.subtract(source).normalize();
            spawnParticle(level, new BlockParticleOption(ParticleTypes.BLOCK, state)
                    , source
                    , dir.x * 0.6 - Math.sin(angle) * 0.5
                    , 0.3 + dir.y * 0.6
                    , dir.z * 0.6 + Math.cos(angle) * 0.5);
        }
    }

    /** Falloff by the camera's horizontal distance from the center. */
    private float getEdgeFalloff(Vec3 cam) {
        // Only x and z count, so height does not change the falloff; a camera 30 east and 40 north
        // of the center is at distance 50.
        return (float) Shockwave.falloff(Math.sqrt((cam.x - target.x) * (cam.x - target.x)
                + (cam.z - target.z) * (cam.z - target.z)), radius);
    }

    /** How strongly a wave reaches the camera: 1 at the center, 0 at the wave's full radius. */
    private float getShockFactor(Shockwave.BlastPhase wave, Vec3 cam) {
        // Uses full 3D distance, unlike getEdgeFalloff; with wave radius 100 and distance 25 the
        // factor is 0.75, and it is clamped to 0 beyond the radius.
        return (float) Math.max(0, 1 - cam.distanceTo(target) / wave.radiusAt(radius));
    }

    /** The first untriggered wave whose front has reached the camera this tick; marks it as triggered. */
    private Shockwave.BlastPhase nextShock(int tick, Vec3 cam) {
        // A wave qualifies only while untriggered, inside its tick to tick +
        // duration window, with positive reach and with its front at or past the camera; at most
        // one wave is returned per tick.
        for (Shockwave.BlastPhase wave : Shockwave.BlastPhase.values()) {
            if (triggered[wave.ordinal()] || tick < wave.tick
                    || tick > wave.tick + wave.duration
                    || !(getShockFactor(wave, cam) > 0)) continue;
            if (wave.intensityAt(tick, radius) >= cam.distanceTo(target)) {
                triggered[wave.ordinal()] = true;
                return wave;
            }
        }
        return null;
    }

    /**
     * Strongest of the fixed window at tick 272 and, for the sized variant,
     * each wave's window around the time it reaches the camera.
     */
    private float getPhaseMix(float tick, Vec3 cam) {
        // The fixed window around tick 272 applies to both variants; the sized one also adds each
        // wave's window at its arrival tick, weighted by reach, and keeps the largest.
        float start = 272;
        float mix = envelope(tick, start, start + 1, start + 2, start + 10);
        if (!hasRadius) return mix;
        for (Shockwave.BlastPhase wave : Shockwave.BlastPhase.values()) {
            float hitTick = (float) wave.tickAt(cam.distanceTo(target), radius);
            mix = Math.max(mix, envelope(tick
                    , hitTick
                    , hitTick + 1
                    , hitTick + 2
                    , hitTick + 10) * getShockFactor(wave, cam));
        }
        return mix;
    }

    @Override
    public void addPostPasses(FrameContext ctx, List<PostPass> passes) {
        // tick follows the effect timeline while t is the cutscene time, which is NaN when no
        // cutscene time exists for this subject.
        float tick = progressFor(ctx);
        float t = getElapsed(ctx.partialTick());
        float weight = CutsceneDirector.weight(subject);
        boolean hasSolar = !Float.isNaN(t) && weight > 0.001f;
        // The space view's strength is scaled by the cutscene weight, so it fades as the camera
        // leaves this effect.
        float sun = hasSolar ? HoleTimeline.spaceAt(t, hasRadius) * weight : 0;
        ClientLevel level = ctx.minecraft().level;
        boolean warped = level != null && level.dimension() == DevouredWorld.devouredLevelKey;
        Vec3 cam = ctx.cameraPos();
        boolean worldActive = false;
        if (hasRadius) {
            // The lens pass is weighted by a window with edges at ticks 8, 30, 344 and 392.
            float lens = envelope(tick, CUE_10 - 2, CUE_10 + 20, 344, 392);
            if (sun < 0.999f && lens > 0.001f) {
                Vec3 toBh = target.subtract(cam);
                // clock is 0 at tick 194 and 1 at 344; at tick 269 it is 0.5.
                float clock = Mth.clamp((tick - CUE_194) / 150f, 0f, 1f);
                // The warp radius stays 0 until tick 344, when the debris ring starts.
                float warpR = tick < 344 ? 0 : (float) RewindFx.radiusAt(tick, radius);
                float speed = (float) Devourer.heightFor(radius);
                passes.add(new PostPass("ton_mark", u -> {
                    u.v3("Target", toBh);
                    u.f4("P0", tick / 20f, seedFraction, lens, (float) radius);
                    u.f4("P1", speed, clock, warpR, 0);
                }));
            }
            // The sized world pass runs from tick 186 to 437 unless the space view nearly fills
            // the screen.
            if (sun < 0.999f && tick >= 186 && tick < 438) {
                passes.add(new PostPass("ton_world", u -> RewindFx.setWaveUniforms(u, tick, cam, target, radius, seedFraction)));
                worldActive = true;
            }
        } else if (!warped && sun < 0.999f && tick >= 186 && tick < CUE_382 + 38) {
            passes.add(new PostPass("ton_world", u -> RewindFx.setCommonUniforms(u, tick, seedFraction, false)));
            worldActive = true;
        }
        if (sun > 0.001f) {
            passes.add(new PostPass("ton_space", u -> {
                SunGeometry.TEXTURE_PATHS.forEach(u::texture);
                HoleTimeline.drawSpace(t, sun, seedFraction, hasRadius, bind(u));
                HoleUniforms.apply(u);
            }));
            worldActive = true;
        }
        // Only the sized variant has shockwaves, chosen from the current tick.
        Shockwave.BlastPhase wave = hasRadius ? Shockwave.BlastPhase.forTick(tick) : null;
        // The optics pass comes last, after the mark, world and space passes, and is added
        // whenever one of those or a wave is active.
        if (worldActive || wave != null) {
            passes.add(buildOpticsPass(tick, t, hasSolar, sun, worldActive, wave, cam));
        }
    }

    private PostPass buildOpticsPass(float tick
            , float t
            , boolean hasSolar
            , float sun
            , boolean worldActive
            , Shockwave.BlastPhase wave
            , Vec3 cam) {
        // Above half strength the space view replaces the world as the layer the optics pass works
        // on.
        boolean holeLayer = sun > 0.5f;
        // synth is 1 at sun 0 or 1 and 0 at 0.5; at sun 0.25 it is 0.5, so bloom and flash vanish
        // mid-transition.
        float synth = Math.abs(2 * sun - 1);
        // blend is 1 at sun 0 and falls to 0 by sun 0.5, fading the shock ring as space takes
        // over.
        float blend = Mth.clamp(1 - 2 * sun, 0f, 1f);
        float solarT = hasSolar ? t : tick;
        // The sized variant maps time through HoleTimeline.timeAt before any cue window is sampled;
        // the unsized one uses the time directly.
        float sample = hasRadius ? HoleTimeline.timeAt(solarT) : solarT;
        // Distance falloff only applies without a cutscene; a cutscene viewer always gets full
        // strength.
        float near = hasRadius && !hasSolar ? getEdgeFalloff(cam) : 1f;
        float bloom = getBloomAmount(sample) * near * synth;
        // scene takes the largest of the tick 212 flash, the tick 410 window and the phase mix,
        // scales it by near, caps it at 1 and multiplies by synth.
        float scene =
                Math.min(1, Math.max(Math.max(getFlashAmount(sample), envelope(sample
                                , CUE_410
                                , CUE_410 + 1
                                , CUE_410 + 3
                                , CUE_410 + 8)), getPhaseMix(tick, cam)) * near) * synth;
        return new PostPass("ton_optics", u -> {
            BiConsumer<String, float[]> sink = bind(u);
            // The hole uniforms come from the space view on the hole layer, are zeroed when no
            // world pass runs, and otherwise come from the variant's warp setup.
            if (holeLayer) {
                HoleTimeline.drawSpace(t, sun, seedFraction, hasRadius, sink);
            } else if (!worldActive) {
                u.f4("Hole", 0, 0, 0, 0);
            } else if (hasRadius) {
                RewindFx.setHoleUniforms(u, tick, cam, target, radius);
            } else {
                RewindFx.setCommonUniforms(u, tick, seedFraction, false);
            }
            // Of everything applyLens emits, only the Lens uniform is forwarded.
            if (hasRadius) HoleTimeline.applyLens(holeLayer ? t : tick, false
                    , (name, values) -> {
                        if (name.equals("Lens")) sink.accept(name, values);
                    });
            // O0: layer switch, bloom, flash, time in seconds
            u.f4("O0", holeLayer ? 1f : 0, bloom, scene, tick / 20f);
            // Only the first slot of O1 is used; the rest are zero.
            u.f4("O1", seedFraction, 0, 0, 0);
            // Shock uniforms are filled only while a wave is active and the hole layer is off;
            // otherwise a front of -1 with zero constants is sent.
            if (wave != null && !holeLayer) {
                Vec3 toBh = target.subtract(cam);
                double waveR = wave.radiusAt(radius);
                double front = wave.intensityAt(tick, radius);
                u.f4("Shock", (float) toBh.x, (float) toBh.y, (float) toBh.z, (float) front);
                u.f4("ShockK"
                        , (float) Math.max(3, waveR * 0.06)
                        , (float) (1 - front / waveR) * blend
                        , (float) waveR
                        , wave.volume);
            } else {
                u.f4("Shock", 0, 0, 0, -1);
                u.f4("ShockK", 0, 0, 0, 0);
            }
        });
    }

    static BiConsumer<String, float[]> bind(Uniforms u) {
        return (name, values) -> {
            // Arrays of one to four values map to the matching scalar or vector setter; any other
            // length, including zero, goes to vec4s.
            switch (values.length) {
                case 1: u.f1(name, values[0]); break;
                case 2: u.f2(name, values[0], values[1]); break;
                case 3: u.f3(name, values[0], values[1], values[2]); break;
                case 4: u.f4(name, values[0], values[1], values[2], values[3]); break;
                default: u.vec4s(name, values); break;
            }
        };
    }

    @Override
    public void applyScreenFx(FrameContext ctx, ScreenFx fx) {
        float tick = progressFor(ctx);
        float t = getElapsed(ctx.partialTick());
        float weight = CutsceneDirector.weight(subject);
        boolean hasSolar = !Float.isNaN(t) && weight > 0.001f;
        float sun = hasSolar ? HoleTimeline.spaceAt(t, hasRadius) * weight : 0;
        // Every field below is raised with Math.max and never lowered, so this method only
        // strengthens what fx already holds.
        fx.synthetic = Math.max(fx.synthetic, sun);
        if (hasSolar && sun > 0.001f) {
            fx.bloom = Math.max(fx.bloom, 0.55f);
        }
        float solarT = hasSolar ? t : tick;
        float sample = hasRadius ? HoleTimeline.timeAt(solarT) : solarT;
        float near = hasRadius && !hasSolar ? getEdgeFalloff(EffectManager.getCameraPos()) : 1f;
        // With a cutscene the scene counts while the space view shows, from sample 410 on, or for
        // the sized variant from time 330; without one it starts at sample 186.
        boolean inScene = hasSolar ? sun > 0.001f || sample >= CUE_410
                || hasRadius && solarT >= 330 : sample >= 186;
        // near at or below 0 means the camera is beyond the falloff range.
        if (!inScene || near <= 0) return;
        // Without a cutscene, strength is cut to 85% and scaled by distance.
        float scope = (hasSolar ? 1f : 0.85f) * near;
        float flash = getFlashAmount(sample);
        fx.addFlash(16769720, flash * 0.55f * scope);
        fx.aberration = Math.max(fx.aberration, flash * 0.7f);
        float bloom = getBloomAmount(sample);
        fx.bloom = Math.max(fx.bloom, 0.75f * bloom);
        fx.bloomRadius = Math.max(fx.bloomRadius, 1f + 0.90f * bloom);

        // The launch window around tick 256 drives shake, aberration and zoom blur, with a sharper
        // flash on the same cue.
        float launch = envelope(sample, CUE_256, CUE_256 + 1, CUE_256 + 4, CUE_256 + 16);
        fx.shake = Math.max(fx.shake, launch * 0.8f * scope);
        fx.aberration = Math.max(fx.aberration, launch * 1.3f);
        fx.zoomBlur = Math.max(fx.zoomBlur, launch * 0.45f);
        fx.addFlash(16770760, envelope(sample, CUE_256, CUE_256 + 0.5f, CUE_256 + 1.5f, CUE_256 + 5) * 0.7f * scope);
        float tear = getPhaseMix(tick, EffectManager.getCameraPos()) * scope;
        fx.zoomBlur = Math.max(fx.zoomBlur, 0.5f * tear);
        fx.aberration = Math.max(fx.aberration, 1.1f * tear);
        fx.shake = Math.max(fx.shake, 0.3f * tear);
        fx.bloom = Math.max(fx.bloom, 1.3f * tear);

        if (sample >= CUE_268 && sample < CUE_402) {
            // ramp goes from 0 at 268 to 1 at 382, and fade from 1 at 382 to 0 at 394; at sample
            // 388, fade 0.5 gives shake 0.5 * 0.5 * scope = 0.25 * scope.
            float ramp = Mth.clamp((sample - CUE_268) / 114f, 0f, 1f);
            float fade = 1f - Mth.clamp((sample - CUE_382) / 12f, 0f, 1f);
            fx.shake = Math.max(fx.shake, (0.08f + 0.42f * ramp * ramp) * fade * scope);
            fx.aberration = Math.max(fx.aberration, (0.15f + 0.75f * ramp * ramp) * fade);
            fx.zoomBlur = Math.max(fx.zoomBlur, 0.35f * ramp * ramp * fade);
            fx.addVignette(0, (0.25f + 0.45f * ramp) * near);
        }
        if (sample >= CUE_382 && sample < CUE_410) {
            // The vignette deepens over the 20 ticks after 382; the unsized variant starts at 0.7,
            // the sized one at 0.
            float ramp = Mth.clamp((sample - CUE_382) / 20f, 0f, 1f);
            fx.addVignette(0, (hasRadius ? 0.6f * ramp : 0.7f + 0.3f * ramp) * near);
            fx.aberration = Math.max(fx.aberration, 0.3f * (1f - ramp));
            // Desaturation only applies to the unsized variant without a cutscene.
            if (!hasSolar && !hasRadius) fx.desaturate = Math.max(fx.desaturate, ramp);
        }
        if (sample >= CUE_410) {
            // peak is 0 at sample 411 and 1 at 415; decay equals peak before 432, then falls to 0
            // by 458.
            float peak = Mth.clamp((sample - CUE_410 - 1) / 4f, 0f, 1f);
            float decay = sample < CUE_432 ? peak : 1f - Mth.clamp((sample - CUE_432) / 26f, 0f, 1f);
            if (hasRadius) {
                // The sized variant times its flash from 428 on solarT, falls to 0 by 448 and is
                // scaled by distance.
                float nearbyPeak = Mth.clamp((solarT - 428 - 1) / 4f, 0f, 1f);
                float nearbyDecay = solarT < 434 ? nearbyPeak : 1f - Mth.clamp((solarT - 434) / 14f, 0f, 1f);
                decay = nearbyDecay * near;
            }
            fx.addFlash(0xFFFFFF
                    , Math.max(sample < CUE_410 + 5 ? 3f * Mth.clamp((sample - CUE_410 - 1) / 4f, 0f, 1f) : 3f * (float) Math.exp(-(sample - CUE_410 - 5) * 0.25f), decay * decay));
            // At sample 410 the shake is 0.9, aberration 1.4 and zoom blur 0.8, each decaying at
            // its own rate.
            fx.shake = Math.max(fx.shake, (float) Math.exp(-(sample - CUE_410) * 0.12f) * 0.9f);
            fx.aberration = Math.max(fx.aberration, (float) Math.exp(-(sample - CUE_410) * 0.08f) * 1.4f);
            fx.zoomBlur = Math.max(fx.zoomBlur, (float) Math.exp(-(sample - CUE_410) * 0.15f) * 0.8f);
        }
    }

    /** Short flash starting at tick 212. */
    private static float getFlashAmount(float tick) {
        return envelope(tick, CUE_212, CUE_212 + 1, CUE_212 + 2, CUE_212 + 10);
    }

    /** Glow from tick 212 until it fades out by tick 402. */
    private static float getBloomAmount(float tick) {
        return envelope(tick, CUE_212, CUE_212 + 10, CUE_402 - 12, CUE_402);
    }

    @Override
    Anchor sampleTrail(float partialTick) {
        float tick = this.ticks + partialTick;
        float y = -0.12f;
        float key = 40;
        float out = 4;
        // z eases from -0.35 to -1.4 over the first 4 ticks, holds until tick 40 and returns to
        // -0.35 by 60; at tick 50 it is halfway, -0.875.
        float z = tick < out ? Mth.lerp(tick / out, -0.35f, -1.4f)
                : tick < key ? -1.4f : Mth.lerp(Mth.clamp((tick - key) / 20, 0f, 1f), -1.4f, -0.35f);
        // The scale is weighted by a window with edges at ticks 0, 3, 56 and 64.
        float alpha = envelope(tick, 0, 3, 56, 64);
        return Anchor.of(z, y, 0).withScale(alpha);
    }

    @Override
    boolean touches(Vec3 pos) {
        // The position is ignored; only ticks decide. The sized variant counts only if it was ever
        // dominant, from 44 to 343; the unsized one from 44 if it was dominant, otherwise from
        // 268, until 471.
        return hasRadius ? wasActive && ticks >= 44 && ticks < 344
                : ticks >= (wasActive ? 44 : CUE_268) && ticks < 472;
    }

    @Override
    public void renderHud(GuiGraphics graphics, FrameContext ctx) {
        float t = getElapsed(ctx.partialTick());
        // Without a cutscene time for this subject no sun marker is drawn.
        if (Float.isNaN(t)) return;
        SunRenderer.render(graphics, ctx, t, CutsceneDirector.weight(subject), hasRadius);
    }

    /** The overlay pass, drawn while a cutscene hides the HUD: the same sun marker as the HUD. */
    void renderOverlay(GuiGraphics graphics, FrameContext frame) {
        renderHud(graphics, frame);
    }
}
