/*
 * Drives the client-side presentation while the player is in the hole's dimension. A per-tick
 * update advances shared static state: time in the hole, eased gaze toward the hole, the active
 * warp and its age, the countdown to the next warp and a tape counter. It also keeps two looping
 * sounds alive. The render hooks read that same state each frame: addWorldPasses and addVhsPasses
 * queue shader passes whose lambdas capture values computed at queue time, applyScreenFx raises
 * shared screen settings, and renderHud draws the tape overlay. setWarpUniforms and
 * setHoleUniforms drive a timeline scene and reuse the mote geometry and matrix helpers from the
 * world pass.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.render.PostPass;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1201.client.render.Uniforms;
import cyou.rimuru.rimulib.mc1201.client.text.Overlay;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client effects while inside the hole: random tape warps, the ambient drones, the post-processing
 * passes, the VHS overlay and the falling block chunks.
 * <ul>
 *   <li><b>REWIND</b> — the tape runs backward, accelerating</li>
 *   <li><b>SLOW</b> — the tape plays in slow motion</li>
 *   <li><b>FREEZE</b> — the image pauses, then leaves an afterimage</li>
 *   <li><b>WAVE</b> — a lensing wave that pushes the player away from the hole</li>
 *   <li><b>GLITCH</b> — a short burst of colour aberration</li>
 * </ul>
 */
public final class TimeWarpFx {

    /**
     * Distance in blocks along launchVector at which setCommonUniforms places the hole.
     */
    static final double HOLE_DISTANCE = 1000.0;
    /**
     * Radius sent as Hole.w. It uses the same distance × tan(arc) / 2.6 form as visualRadius in
     * setHoleUniforms, here with 1000 blocks and 8.5 degrees, about 1000 × 0.1495 / 2.6 ≈ 57.5.
     */
    static final double HOLE_RADIUS = 1000.0 * Math.tan(Math.toRadians(8.5)) / 2.6;
    /**
     * Computed once at class initialisation from DevouredWorld.launchVector. That vector must
     * already hold its final value when this class loads, because later changes to it are not
     * reflected here.
     */
    static final Vec3 HOLE_NORMAL = computeHoleNormal();

    private TimeWarpFx() {}

    /**
     * Each constant's frames is its length in client ticks: at 20 ticks per second REWIND lasts
     * 1.9 s and WAVE 3.2 s. warpProgress divides by it to get 0..1.
     */
    public enum WarpKind {
        REWIND(38),
        SLOW(52),
        FREEZE(16),
        WAVE(64),
        GLITCH(8);

        final int frames;

        WarpKind(int frames) {
            this.frames = frames;
        }
    }

    /**
     * Drives warp scheduling, warp choice and the HUD text jitter.
     */
    private static final RandomSource random = RandomSource.m_216327_();

    /**
     * Null when no warp runs. The sound, pass, screen-effect and HUD code all read it, so they
     * switch together whenever tick or startWarp changes it.
     */
    private static WarpKind activeWarp;
    /**
     * Ticks since the active warp started. startWarp resets it and only tick advances it.
     */
    private static int warpAge;
    /**
     * Countdown in ticks to the next random warp. It starts at 160 and is re-rolled to 240..559
     * after each warp ends. It only counts down while no warp runs, and it keeps its value across
     * leaving and re-entering the hole.
     */
    private static int nextWarpIn = 160;

    /** Ticks spent in the hole — warps only start once the player has been there a while. */
    private static int ticksInHole;

    /** 0..1 — eased measure of how directly the player looks toward the hole. */
    private static float holeProximity;

    /** Tape counter seconds — runs backward while rewinding. */
    private static double tapeDistance;

    /**
     * Ticks since the last warp ended. The HUD shows PLAY during the first 80 of them.
     */
    private static int ticksSinceWarp;

    /** Looping drone while you're inside the hole. */
    private static HumSound humSound;

    /** A second, much quieter looping bed. */
    private static HumSound whineSound;

    /** True while the client level is the hole's dimension. */
    public static boolean isInHole(Minecraft mc) {
        // Compares the current level's dimension key with DevouredWorld.devouredLevel by identity.
        // Returns false when there is no client level.
        return mc.f_91073_ != null && mc.f_91073_.m_46472_() == cyou.rimuru.ton618.mc1201.hole.DevouredWorld.devouredLevel;
    }

    /** Forces a warp to start immediately. */
    public static void trigger(WarpKind warp) {
        // Replaces any running warp and plays its cue again. nextWarpIn is left alone and is
        // re-rolled when this warp ends.
        startWarp(warp);
    }

    /**
     * Runs once per client tick. Outside the hole it clears the warp state and stops both loops,
     * so the next visit starts with a fresh tape. Inside, it keeps the loops alive, eases
     * holeProximity, ages or schedules warps, then advances the tape counter.
     */
    static void tick(Minecraft mc) {
        if (!isInHole(mc)) {
            // The guard limits the reset to the first tick after leaving, not every tick spent
            // outside.
            if (ticksInHole > 0) {
                ticksInHole = 0;
                activeWarp = null;
                tapeDistance = 0;
            }
            if (humSound != null) {
                humSound.halt();
                humSound = null;
            }
            if (whineSound != null) {
                whineSound.halt();
                whineSound = null;
            }

            return;
        }

        ticksInHole++;
        ticksSinceWarp++;

        SoundManager sounds = mc.m_91106_();

        // Creates a new loop whenever the sound manager no longer reports this one as playing, for
        // example after HumSound stopped itself, so the drone resumes on the next tick.
        if (humSound == null || !sounds.m_120403_(humSound)) {
            humSound = new HumSound(cyou.rimuru.ton618.mc1201.registry.SoundRegistry.AMBIENT, 0.5f, true);
            sounds.m_120367_(humSound);
        }

        if (whineSound == null || !sounds.m_120403_(whineSound)) {
            whineSound = new HumSound(cyou.rimuru.ton618.mc1201.registry.SoundRegistry.HISS, 0.12f, false);
            sounds.m_120367_(whineSound);
        }

        if (mc.f_91074_ != null) {
            // Eased toward how directly the player's view points at the hole.
            float facing = smoothstep((float) ((mc.f_91074_.m_20252_(1.0f).m_82526_(
                cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector) - 0.8) / 0.185));
            // Closes 8% of the remaining gap per tick. Starting from 0 under a full stare, it
            // reads 0.08 after one tick and about 0.9 after 28.
            holeProximity += (facing - holeProximity) * 0.08f;
        }

        if (activeWarp != null) {
            warpAge++;

            // warpAge reaches frames on the frames-th tick after startWarp, so a 16-tick FREEZE is
            // cleared on the sixteenth tick.
            if (warpAge >= activeWarp.frames) {
                activeWarp = null;
                ticksSinceWarp = 0;
                // 240 plus 0..319 gives a gap of 240 to 559 ticks, about 12 to 28 seconds. The gap
                // is shorter when the player looks at the hole, because the countdown then drops
                // by 2 per tick.
                nextWarpIn = 240 + random.m_188503_(320);
            } else if (activeWarp == WarpKind.WAVE && warpAge == WarpKind.WAVE.frames * 4 / 5
                && mc.f_91074_ != null && !mc.f_91074_.m_5833_() && !mc.f_91074_.m_150110_().f_35935_) {
                // Near the end of the wave, push the player horizontally away from the hole (never when flying or spectating).
                Vec3 push = new Vec3(-cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.f_82479_, 0, -cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.f_82481_).m_82541_();
                // Adds 0.45 along the horizontal direction away from launchVector, plus 0.2
                // upward, to the current velocity rather than replacing it.
                mc.f_91074_.m_20256_(mc.f_91074_.m_20184_().m_82520_(push.f_82479_ * 0.45, 0.2, push.f_82481_ * 0.45));
            }
        } else if (ticksInHole > 120 && !CutsceneDirector.active()) {
            // Looking toward the hole shortens the fuse.
            nextWarpIn -= holeProximity > 0.5f ? 2 : 1;

            // No countdown runs during a cutscene or in the first 120 ticks in the hole. On a
            // first visit the initial 160 therefore fires between tick 200 (staring, 2 per tick)
            // and tick 280.
            if (nextWarpIn <= 0) {
                // Duplicates weight the draw. Out of ten slots WAVE has 3, REWIND, SLOW and GLITCH
                // have 2 each, and FREEZE has 1.
                WarpKind[] order = {WarpKind.REWIND, WarpKind.REWIND, WarpKind.SLOW, WarpKind.SLOW,
                    WarpKind.WAVE, WarpKind.WAVE, WarpKind.WAVE, WarpKind.FREEZE, WarpKind.GLITCH, WarpKind.GLITCH};

                startWarp(order[random.m_188503_(order.length)]);
            }
        }

        // Tape seconds per real second: -4 while rewinding, 0.15 slowed, 0 frozen. Otherwise 1
        // with no gaze, falling to 0.2 at full holeProximity.
        double tapeSpeed = activeWarp == WarpKind.REWIND ? -4.0
            : activeWarp == WarpKind.SLOW ? 0.15
            : activeWarp == WarpKind.FREEZE ? 0.0
            : 1.0 - 0.8 * holeProximity;

        // Divided by 20 to give a per-tick step, and clamped at zero so a rewind cannot push the
        // counter negative. A full 38-tick REWIND removes at most 7.6 tape seconds.
        tapeDistance = Math.max(0, tapeDistance + tapeSpeed / 20.0);
    }

    private static void startWarp(WarpKind warp) {
        // Setting both fields together means the next tick sees age 1 of the new warp, even if one
        // was already running.
        activeWarp = warp;
        warpAge = 0;

        SoundEvent sound = switch (warp) {
            case REWIND -> cyou.rimuru.ton618.mc1201.registry.SoundRegistry.REWIND;
            case SLOW -> cyou.rimuru.ton618.mc1201.registry.SoundRegistry.SLOWDOWN;
            case FREEZE -> cyou.rimuru.ton618.mc1201.registry.SoundRegistry.FREEZE;
            case WAVE -> cyou.rimuru.ton618.mc1201.registry.SoundRegistry.GRAVITY_WAVE;
            case GLITCH -> cyou.rimuru.ton618.mc1201.registry.SoundRegistry.GLITCH;
        };
        float volume = switch (warp) {
            case REWIND -> 0.7f;
            case SLOW -> 0.6f;
            case FREEZE -> 0.55f;
            case WAVE -> 0.8f;
            case GLITCH -> 0.5f;
        };

        // Plays once, without looping, at pitch 1 with no attenuation and relative placement at
        // the origin. Every cue is therefore heard at its set volume wherever the player stands.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), SoundSource.AMBIENT,
            volume, 1f, SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    /** Progress 0..1 through the given warp kind (-1 when not active). */
    private static float warpProgress(WarpKind kind, float partialTick) {
        // Adds partialTick to warpAge so per-frame code moves smoothly between ticks. For example,
        // REWIND at age 19 with partial 0.5 gives 19.5 / 38 ≈ 0.513. Callers test the -1 result
        // with >= 0.
        return activeWarp != kind ? -1f : Mth.m_14036_((warpAge + partialTick) / kind.frames, 0.0f, 1.0f);
    }

    /**
     * A looping ambient bed whose pitch drifts and follows the active warp. With {@code pitchJitter}
     * set, the pitch also drops as the player looks toward the hole.
     */
    private static final class HumSound extends AbstractTickableSoundInstance {
        /**
         * Base volume. The playing volume is rebuilt from it every tick, so warp cuts never
         * accumulate.
         */
        private final float volume;
        private final boolean pitchJitter;
        /**
         * Ticks since this instance started; feeds the pitch drift.
         */
        private int ticks;

        HumSound(SoundEvent sound, float volume, boolean pitchJitter) {
            super(sound, SoundSource.AMBIENT, SoundInstance.m_235150_());
            this.volume = volume;
            this.pitchJitter = pitchJitter;
            // Starts at the base volume. The flags make the sound loop without delay, play
            // relative to the listener and skip distance attenuation.
            this.f_119573_ = volume;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        /**
         * Called by tick when leaving the hole. The instance is then dropped and a new one is made
         * on return.
         */
        void halt() {
            m_119609_();
        }

        @Override
        public void m_7788_() {
            // The instance also stops itself once the client is outside the hole, independently of
            // tick.
            if (!TimeWarpFx.isInHole(Minecraft.m_91087_())) {
                m_119609_();

                return;
            }

            ticks++;

            // Slow pitch drift.
            float drift = 1f + 0.012f * Mth.m_14031_(ticks / 20f * 2.83f)
                + 0.004f * Mth.m_14031_(ticks / 20f * 44.6f);
            // The two sines keep the drift within 1 ± 0.016 before the warp factors apply. This
            // local volume restarts from the base value each tick.
            float volume = this.volume;

            // Partial tick 0 is used because this runs once per tick, not per frame.
            float slow = warpProgress(WarpKind.SLOW, 0);

            if (slow >= 0) {
                // The drone sags in pitch while the tape plays slow.
                float env = (float) Math.sin(Math.PI * Math.min(slow / 0.85f, 1.0f));
                // env peaks at progress 0.425, scaling the pitch to 0.55 of the drift. It is back
                // to 0 from progress 0.85 on.
                drift *= 1f - 0.45f * env;
            }

            if (activeWarp == WarpKind.REWIND) {
                // Rewind raises the pitch by 55% and cuts the volume to 55%. These factors
                // multiply with the others before the clamp below.
                drift *= 1.55f;
                volume *= 0.55f;
            }

            if (activeWarp == WarpKind.FREEZE) {
                // FREEZE leaves only 15% of the volume.
                volume *= 0.15f;
            }

            // Pitch drops as the player looks toward the hole.
            if (pitchJitter) {
                // Gives up to a 10% drop at full holeProximity. Only the main drone is built with
                // pitchJitter set.
                drift *= 1f - 0.1f * holeProximity;
            }

            // Keeps the pitch within 0.5..2.0 whatever the factors multiply to.
            f_119574_ = Mth.m_14036_(drift, 0.5f, 2.0f);
            f_119573_ = volume;
        }
    }

    /**
     * Queues the world pass (hole plus falling motes) and the optics pass. All inputs are computed
     * here and captured by the lambdas, so both passes use the values from the moment of queueing.
     */
    static void addWorldPasses(RenderContext ctx, List<PostPass> out) {
        // Game time wraps every 72000 ticks (one hour) before the float conversion, which keeps
        // sub-tick precision. The motes below use the unwrapped time as a double.
        float seconds = (ctx.minecraft().f_91073_.m_46467_() % 72000L + ctx.partialTick()) / 20.0f;
        // Mote positions are passed relative to the camera.
        float[][] motes = buildMoteChunks((ctx.minecraft().f_91073_.m_46467_() + ctx.partialTick()) / 20.0, ctx.cameraPos());
        // The atlas id and sprite rects are looked up on every call.
        int atlasId = atlasTextureId();
        float[] atlasRects = atlasUvs();

        out.add(new PostPass("ton_world", uniforms -> {
            // The pass gets game ticks (seconds × 20) as t, a fixed markT of 0.37 and the fixed
            // disk setup.
            setCommonUniforms(uniforms, seconds * 20f, 0.37f, true);
            uniforms.glTexture("Atlas", atlasId);
            uniforms.vec4s("Sprite", atlasRects);
            uniforms.vec4s("ChunkP", motes[0]);
            uniforms.vec4s("ChunkX", motes[1]);
            uniforms.vec4s("ChunkY", motes[2]);
            uniforms.vec4s("ChunkZ", motes[3]);
            uniforms.vec4s("ChunkK", motes[4]);
        }));

        // Computed once so both the uniform lambda and the influence value come from the same
        // frame.
        float wave = warpProgress(WarpKind.WAVE, ctx.partialTick());
        float influence = 0.5f + 0.2f * holeProximity;

        out.add(new PostPass("ton_optics", uniforms -> {
            setCommonUniforms(uniforms, seconds * 20f, 0.37f, true);

            // During a wave the image lenses with growing strength and the bloom pulses.
            float lens = 0, bloom = 0;

            if (wave >= 0f) {
                // At full progress lens is 1.4 and Lens.y is 2.6 × 1.96 ≈ 5.1. This Lens call
                // comes after setCommonUniforms, which set Lens to (0, -1, 0, 0), so the wave
                // value wins while the wave is active.
                lens += 1.4f * wave;
                uniforms.f4("Lens", 0f, 2.6f * lens * lens, 0.16f * warpPulse(wave), 0f);
                bloom = 0.3f * warpPulse(wave);
            }

            // influence runs from 0.5 to 0.7 with holeProximity. The w slot carries the wrapped
            // time in seconds.
            uniforms.f4("O0", 0f, influence, bloom, seconds);
            uniforms.f4("O1", 0.37f, 1f, 0f, 0f);
            // Shock disabled.
            uniforms.f4("Shock", 0f, 0f, 0f, -1f);
            uniforms.f4("ShockK", 0f, 0f, 0f, 0f);
        }));
    }

    /**
     * Rises over progress 0..0.7, stays at 1 until 0.78, then falls to 0 at 1.0. For example, p =
     * 0.35 gives 0.5, p = 0.89 gives 0.5 and p = 1 gives 0.
     */
    private static float warpPulse(float p) {
        return smoothstep(p / 0.7f) * (1f - smoothstep((p - 0.78f) / 0.22f));
    }

    /**
     * Queues the VHS pass. Its inputs come from the active warp: glitch strength, wave jitter and
     * slow-play stickiness, plus tracking noise scaled by holeProximity.
     */
    static void addVhsPasses(RenderContext ctx, List<PostPass> out) {
        float partial = ctx.partialTick();
        float seconds = (ctx.minecraft().f_91073_.m_46467_() % 72000L + partial) / 20.0f;

        float glitch = activeWarp == WarpKind.GLITCH ? 1.0f : 0.0f;
        // This is REWIND progress. Its last 7% (0.93 and up) forces full glitch, matching the
        // aberration flash in applyScreenFx.
        float rewind = warpProgress(WarpKind.REWIND, partial);

        if (rewind >= 0.93f) {
            glitch = 1.0f;
        }

        float wave = warpProgress(WarpKind.WAVE, partial);
        float vhsJitterX = 0, vhsJitterY = 0;

        if (wave >= 0f) {
            // Tracking jitter that swirls with an accelerating phase.
            float rate = wave * WarpKind.WAVE.frames / 20f;
            // rate is seconds into the wave (0..3.2). The quadratic term speeds up the phase, so
            // at 3.2 s the phase reaches 2π × (1.92 + 3.28) ≈ 2π × 5.2.
            double phase = 2 * Math.PI * (0.6 * rate + 0.32 * rate * rate);
            float envelope = warpPulse(wave);
            vhsJitterX = (float) Math.sin(phase) * 0.13f * envelope;
            vhsJitterY = (float) Math.cos(phase) * 0.07f * envelope;
        }

        float slow = warpProgress(WarpKind.SLOW, partial);
        // A sine over the first 90% of SLOW that peaks at progress 0.45. It is 0 when SLOW is
        // inactive.
        float stickiness = slow < 0 ? 0 : (float) Math.sin(Math.PI * Math.min(slow / 0.9f, 1.0f));

        float deck = 0.5f + 0.5f * Mth.m_14031_(seconds * 0.9f);
        // Dividing by 0.13, the peak amplitude of jitterX, maps it back to 0..1.
        float instability = Math.abs(vhsJitterX) / 0.13f;
        // Grows with the square of holeProximity: 0.08 with no gaze and 0.63 at full gaze. Wave
        // instability can add up to 0.35 more.
        float trackingA = 0.08f + 0.55f * holeProximity * holeProximity + 0.35f * instability;
        float trackingB = 0.18f + 0.12f * deck + 0.5f * instability;
        float trackingC = 0.10f + 0.25f * holeProximity;
        // These copies are effectively final so the lambda can capture them.
        final float jitterX = vhsJitterX;
        final float jitterY = vhsJitterY;
        final float glitchAmount = glitch;

        out.add(new PostPass("ton_vhs", uniforms -> {
            uniforms.f4("V0", seconds, 0.37f, 0.7f, trackingA);
            uniforms.f4("V1", jitterX, jitterY, trackingB, trackingC);
            uniforms.f4("V2", stickiness, glitchAmount, holeProximity, 0f);
            uniforms.f3("HoleDir", (float) cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.f_82479_,
                (float) cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.f_82480_,
                (float) cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.f_82481_);
            // Echo strength is 0.3 normally and rises to 0.8 at peak slow-play stickiness.
            uniforms.tape("EchoSampler", 0.3f + 0.5f * stickiness);
        }));
    }

    /**
     * Raises the shared screen effect settings for the hole and the active warp. Values are only
     * ever raised with {@code Math.max}, except for the tape-specific fields.
     */
    static void applyScreenFx(ScreenFx fx, float partialTick) {
        // Constant tape look while inside the hole.
        fx.bloom = Math.max(fx.bloom, 0.45f);
        // Bloom values are raised; the tape level is set outright.
        fx.bloomRadius = Math.max(fx.bloomRadius, 1.25f);
        fx.tape = 1.0f;

        // REWIND accelerates the tape drag, then ends in a short flash of aberration and shake.
        float rewind = warpProgress(WarpKind.REWIND, partialTick);

        if (rewind >= 0 && rewind < 0.93f) {
            // A quadratic ramp capped at 2.05. p = 0.5 gives 0.875, and the cap is reached near p
            // ≈ 0.82 and held until the 0.93 cutoff.
            fx.rewind = Math.min(2.05f, 2.3f * rewind * rewind + 0.6f * rewind);
            // Tear grows linearly from 0.4 to about 0.96 over the same span.
            fx.rewindTear = 0.4f + 0.6f * rewind;
        }

        if (rewind >= 0.93f) {
            // From 0.93 on, the drag fields are no longer written and a flash of aberration and
            // shake takes over.
            fx.aberration = Math.max(fx.aberration, 1.4f);
            fx.shake = Math.max(fx.shake, 0.4f);
        }

        // SLOW drops the frame rate from 24 toward 4 fps and adds a zoom blur.
        float slow = warpProgress(WarpKind.SLOW, partialTick);

        if (slow >= 0 && slow < 0.9f) {
            // env peaks at progress 0.45. The frame rate lerps from 24 toward 4, so p = 0.225 (env
            // ≈ 0.707) gives about 9.9 fps.
            float env = (float) Math.sin(Math.PI * Math.min(slow / 0.9f, 1.0f));
            fx.stepFps = Mth.m_14179_(env, 24f, 4f);
            fx.aberration = Math.max(fx.aberration, 0.5f * env);
            fx.zoomBlur = Math.max(fx.zoomBlur, 0.25f * env);
        }

        // FREEZE holds a desaturated image, then fades out through an afterimage.
        float freeze = warpProgress(WarpKind.FREEZE, partialTick);

        if (freeze >= 0) {
            // The hold covers progress below 0.8, about 12.8 of FREEZE's 16 ticks. After that,
            // freeze and desaturate drop to 0.
            fx.freeze = freeze < 0.8f ? 1.0f : 0.0f;
            // The afterimage is 0 during the hold. It then falls linearly from 0.8 at progress
            // 0.8, to 0.4 at 0.9, to 0 at the end.
            fx.afterimage = Math.max(fx.afterimage, freeze < 0.8f ? 0.0f : (1.0f - freeze) / 0.2f * 0.8f);
            fx.desaturate = Math.max(fx.desaturate, freeze < 0.8f ? 1.0f : 0.0f);
            fx.keepHot = Math.max(fx.keepHot, 1.0f);
            fx.contrast = Math.max(fx.contrast, 0.35f);
        }

        float wave = warpProgress(WarpKind.WAVE, partialTick);

        if (wave >= 0) {
            // Shake and aberration follow the same envelope as the optics bloom.
            float push = warpPulse(wave);
            fx.shake = Math.max(fx.shake, 0.25f * push);
            fx.aberration = Math.max(fx.aberration, 0.6f * push);
        }

        if (activeWarp == WarpKind.GLITCH) {
            // GLITCH holds a fixed aberration for all of its 8 ticks, with no envelope.
            fx.aberration = Math.max(fx.aberration, 1.2f);
        }

        // Looking toward the hole pulls the colour channels apart, independent of any warp.
        fx.aberration = Math.max(fx.aberration, 0.25f * holeProximity);
    }

    /** VHS overlay: play-state label, channel, tape counter and date, drawn large with a shadow. */
    static void renderHud(GuiGraphics g, RenderContext ctx) {
        Minecraft mc = ctx.minecraft();

        // ticksInHole returns to 0 on leaving, so the overlay stays hidden for 3 seconds after
        // every entry.
        if (ticksInHole < 60) {
            return; // let the scene establish before cluttering it
        }

        Font font = mc.f_91062_;
        int screenWidth = Overlay.width(g);
        int screenHeight = Overlay.height(g);
        // Unwrapped game time; drives the blink timing and the date scramble.
        float seconds = (mc.f_91073_.m_46467_() + ctx.partialTick()) / 20.0f;
        // Text jitters during waves and glitches, and now and then otherwise (more often near the hole).
        int glitchJitter = activeWarp == WarpKind.GLITCH || activeWarp == WarpKind.WAVE
            || random.m_188501_() < 0.02f * (1f + 6f * holeProximity) ? random.m_188503_(5) - 2 : 0;

        // Near-white at full alpha, shared by every overlay label.
        int labelColor = 0xFFF2F2F2;
        String state = null;

        if (activeWarp == WarpKind.REWIND) {
            state = "◄◄ REW";
        } else if (activeWarp == WarpKind.SLOW) {
            state = "► SLOW";
        } else if (activeWarp == WarpKind.FREEZE) {
            state = "II PAUSE";
        } else if (activeWarp == WarpKind.WAVE || activeWarp == WarpKind.GLITCH) {
            // The parity of (int)(seconds × 6) flips every 1/6 s, so TRACKING blinks at 3 Hz.
            state = (int) (seconds * 6f) % 2 == 0 ? "TRACKING" : null;
        } else if (ticksSinceWarp < 80) {
            // Shown for 80 ticks (4 s) after a warp ends, because tick zeroes ticksSinceWarp at
            // that moment.
            state = "PLAY ►";
        }

        if (state != null) {
            drawShadowed(g, font, state, 28 + glitchJitter, 22, labelColor, 2.5f);
        }

        // Right-aligned 28 pixels in from the edge. The text width is doubled to match the 2.0
        // scale.
        drawShadowed(g, font, "CH 618", screenWidth - 28 - (int) (font.m_92895_("CH 618") * 2.0f) + glitchJitter, 22, labelColor, 2.0f);

        // While rewinding, a large pair of arrows blinks over the centre of the screen.
        if (activeWarp == WarpKind.REWIND && (int) (seconds * 4f) % 2 == 0) {
            // Blinks at 2 Hz: visible for 0.25 s of every 0.5 s while rewinding.
            String bigArrows = "◄◄";
            FxDraw.drawCenteredText(g, font, bigArrows, screenWidth / 2 + glitchJitter, screenHeight / 2 - 30,
                0xC0F2F2F2, 6.0f);
        }

        // Truncates the tape counter to whole seconds.
        int tapeSeconds = (int) tapeDistance;
        // Prints hours, minutes and seconds. For example, 3725 tape seconds prints SP  1:02:05.
        drawShadowed(g, font, String.format(Locale.ROOT, "SP  %d:%02d:%02d", tapeSeconds / 3600,
            tapeSeconds / 60 % 60, tapeSeconds % 60), 28 + glitchJitter, screenHeight - 46, labelColor, 2.0f);

        String date = dateText(seconds);
        // Right-aligned the same way as the channel label.
        drawShadowed(g, font, date, screenWidth - 28 - (int) (font.m_92895_(date) * 2.0f) + glitchJitter,
            screenHeight - 46, labelColor, 2.0f);
    }

    /** Today's date; the year scrambles during warps or while staring at the hole. */
    private static String dateText(float seconds) {
        // Taken from the client's system clock.
        LocalDate today = LocalDate.now();
        // Locale.ROOT keeps the short month name the same whatever the player's locale.
        String month = today.getMonth().getDisplayName(TextStyle.SHORT, Locale.ROOT).toUpperCase(Locale.ROOT);
        int year = today.getYear();

        // The year is replaced during any warp or when holeProximity exceeds 0.85.
        if (activeWarp != null || holeProximity > 0.85f) {
            int[] epoch = {1969, 13800000, 2077, 0, 1, 99999, 1582, -4000000, 10387, 2026};
            // Because 31 ≡ 1 mod 10, the index is (k + 7) mod 10 with k = (int)(seconds × 7). It
            // steps through the table in order, one entry every 1/7 s, and floorMod keeps it
            // non-negative.
            year = epoch[Math.floorMod((int) (seconds * 7f) * 31 + 7, epoch.length)];
        }

        return String.format(Locale.ROOT, "%s.%02d %d", month, today.getDayOfMonth(), year);
    }

    /** Scaled text with a dark shadow offset by the scale. */
    private static void drawShadowed(GuiGraphics g, Font font, String text, int x, int y, int color, float scale) {
        // The shadow draws first so the coloured text lands on top. The offset is the scale
        // truncated to whole pixels, so 2.5 gives 2.
        FxDraw.drawScaledText(g, font, text, x + (int) scale, y + (int) scale, 0xFF101010, scale);
        FxDraw.drawScaledText(g, font, text, x, y, color, scale);
    }

    /**
     * A falling block chunk: start point, curve offset, cycle period and phase, size, sprite lane,
     * spin axis, spin rate and seed.
     */
    private record Mote(Vec3 origin, Vec3 offset, double period, double phase, Vec3 size, int lane, Vec3 axis, double spin, double seed) {}

    /**
     * Built once at class initialisation from a fixed seed, so every run and every client sees the
     * same layout.
     */
    static final Mote[] motes = createMotes();

    private static Mote[] createMotes() {
        RandomSource rand = RandomSource.m_216335_(618L);
        // Twenty motes, so each vec4 array sent to the shaders holds 80 floats.
        Mote[] out = new Mote[20];

        for (int i = 0; i < out.length; i++) {
            double angle = rand.m_188500_() * Math.PI * 2;
            // Start points lie in a ring 36..296 blocks around world x = z = 0, at heights
            // -60..140.
            double radius = 36 + rand.m_188500_() * 260;

            Vec3 origin = new Vec3(Math.cos(angle) * radius, -60 + rand.m_188500_() * 200,
                Math.sin(angle) * radius);
            // A Gaussian offset scaled to 160 blocks, halved vertically, that bends each path
            // through the Bezier control point.
            Vec3 offset = new Vec3(rand.m_188583_(), rand.m_188583_() * 0.5, rand.m_188583_()).m_82490_(160);

            // Every fifth mote (i = 0, 5, 10, 15) draws from wider size ranges: x and z 2..9
            // instead of 2..5, and y 1.5..5.5 instead of 1.5..3.5.
            boolean large = i % 5 == 0;

            Vec3 size = new Vec3(2 + rand.m_188503_(large ? 8 : 4), 1.5 + rand.m_188503_(large ? 5 : 3),
                2 + rand.m_188503_(large ? 8 : 4));

            Vec3 axis = new Vec3(rand.m_188583_(), rand.m_188583_(), rand.m_188583_()).m_82541_();

            // Period 150..330 s, phase 0..1, lane i mod 4, spin 0.05..0.2 rad/s and seed 0..100.
            out[i] = new Mote(origin, offset, 150 + rand.m_188500_() * 180, rand.m_188500_(), size,
                i % 4, axis, 0.05 + rand.m_188500_() * 0.15, rand.m_188500_() * 100);
        }

        return out;
    }

    /**
     * Packs the motes as five vec4 arrays: camera-relative position with fade in w; three rows of the
     * orientation matrix with the size in w; and sprite lane, collapse and seed.
     * Each mote follows a curve from its origin into a point 970 blocks toward the hole.
     */
    private static float[][] buildMoteChunks(double seconds, Vec3 cameraPos) {
        // Five arrays of 20 vec4s each; mote i starts at index i × 4.
        float[][] chunks = new float[5][motes.length * 4];
        // The core is 970 blocks from the camera along launchVector, so the destination moves with
        // the player.
        Vec3 core = cameraPos.m_82549_(cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.m_82490_(970.0));

        for (int i = 0; i < motes.length; i++) {
            Mote mote = motes[i];
            // The fraction of the mote's own cycle; the phase staggers the motes.
            double cycle = (seconds / mote.period + mote.phase) % 1.0;
            // An accelerating ease: c = 0.5 gives 0.25 × 1.4 = 0.35 and c = 1 gives 1, so motes
            // drift slowly at first and then fall fast.
            double motion = cycle * cycle * (1.8 - 0.8 * cycle);
            // The control point sits 45% of the way from origin to core, shifted by the mote's
            // offset.
            Vec3 control = mote.origin.m_82549_(core.m_82546_(mote.origin).m_82490_(0.45)).m_82549_(mote.offset);

            // Quadratic Bezier from origin through control into the core.
            Vec3 world = mote.origin.m_165921_(control, motion).m_165921_(control.m_165921_(core, motion), motion);
            // Camera-relative values stay small, which suits the float uniforms better than
            // absolute world positions.
            Vec3 relative = world.m_82546_(cameraPos);
            // collapsed ramps from 0 to 1 over motion 0.70..0.95. collapse ramps from 1 to 2 over
            // 0.78..1.0 along a squared curve.
            double collapsed = smoothstep((float) ((motion - 0.70) / 0.25));
            double collapse = 1.0 + 1.00 * Math.pow(smoothstep((float) ((motion - 0.78) / 0.22)), 2.0);
            // Fades in over the first 3% of the cycle and out over the last 6%, which hides the
            // jump back to the origin.
            double alpha = Math.min(smoothstep((float) (cycle / 0.03)), 1.0 - smoothstep((float) ((cycle - 0.94) / 0.06)));
            Vec3 along = core.m_82546_(world).m_82541_();
            // Stretched along the direction of travel as it collapses, then spun about its own axis.
            double[][] orientation = blendedMatrix(along, Math.sqrt(collapse), 1.0 / collapse);
            // The transpose of a rotation is its inverse, a turn by the negative angle. It
            // multiplies the scaled matrix from the left.
            double[][] spin = multiplyMatrices(transpose(rotationMatrix(mote.axis,
                mote.seed + seconds * mote.spin)), orientation);

            int base = i * 4;
            chunks[0][base] = (float) relative.f_82479_;
            chunks[0][base + 1] = (float) relative.f_82480_;
            chunks[0][base + 2] = (float) relative.f_82481_;
            chunks[0][base + 3] = (float) alpha;

            for (int row = 0; row < 3; row++) {
                chunks[1 + row][base] = (float) spin[row][0];
                chunks[1 + row][base + 1] = (float) spin[row][1];
                chunks[1 + row][base + 2] = (float) spin[row][2];
            }

            // The w slots of the three matrix rows carry the size components.
            chunks[1][base + 3] = (float) mote.size.f_82479_;
            chunks[2][base + 3] = (float) mote.size.f_82480_;
            chunks[3][base + 3] = (float) mote.size.f_82481_;
            chunks[4][base] = mote.lane;
            chunks[4][base + 1] = (float) collapsed;
            // The seed reduced mod 13; ChunkK's w slot stays 0.
            chunks[4][base + 2] = (float) (mote.seed % 13.0);
        }

        return chunks;
    }

    /**
     * Motes for the warp scene: between t = 344 and 400 each mote (entering at 344 + 1.3k) spirals
     * around the disk centre and drops toward {@code globe}, repeating every 26 units of time.
     * Same layout as {@link #buildMoteChunks}; inactive motes stay zero.
     */
    private static float[][] buildWarpMoteChunks(float t, Vec3 cameraPos, Vec3 diskCenter, Vec3 globe, double holeRadius) {
        float[][] chunks = new float[5][motes.length * 4];
        // fall sets the floor and end radius of the spiral. scale, clamped to 0.5..4, enlarges the
        // motes and their height offset with holeRadius.
        double fall = cyou.rimuru.ton618.mc1201.hole.EventHorizon.pullSpeedFor(holeRadius);
        double scale = Mth.m_14008_(holeRadius / 100.0, 0.5, 4.0);

        for (int i = 0; i < motes.length; i++) {
            Mote mote = motes[i];
            // Mote i enters at t = 344 + 1.3 i, so the last (i = 19) joins at 368.7. None are
            // drawn from t = 400 on.
            double life = t - (344.0 + 1.3 * i);

            if (life < 0 || t >= 400f) {
                continue;
            }

            // Each 26-unit cycle restarts the spiral. past counts completed cycles and decay is
            // the fraction through the current one. For example, t = 360 and i = 0 give life 16,
            // past 0 and decay ≈ 0.615.
            int past = (int) (life / 26.0);
            double decay = (life - past * 26.0) / 26.0;
            // The start radius is the warp radius when this cycle began, but never less than 4 ×
            // fall. In the example warpRadius(344) is 0, so 4 × fall is used.
            double base = Math.max(warpRadius(344.0 + 1.3 * i + past * 26.0, holeRadius), fall * 4.0);
            // The start angle depends on the seed and advances 2.4 per cycle, so each pass begins
            // somewhere new.
            double angle0 = mote.seed * 7.31 + past * 2.4;
            // The spiral radius contracts and the angle advances over each cycle.
            double radius = base + (fall * 2.9 - base) * Math.pow(decay, 1.6);
            // Sweeps a fixed angle per cycle, accelerating as decay^1.5.
            double angle = angle0 + 7.853981633974483 * Math.pow(decay, 1.5);
            double crown = mote.size.f_82480_ * scale;
            // Height eases by smoothstep from the disk plane toward the globe's height, both
            // raised by crown.
            double vertical = diskCenter.f_82480_ + crown + (globe.f_82480_ - diskCenter.f_82480_) * decay * decay * (3 - 2 * decay);
            Vec3 world = new Vec3(diskCenter.f_82479_ + Math.cos(angle) * radius, vertical,
                diskCenter.f_82481_ + Math.sin(angle) * radius);
            Vec3 relative = world.m_82546_(cameraPos);
            double collapsed = smoothstep((float) ((decay - 0.70) / 0.25));
            double collapse = 1.0 + 1.00 * Math.pow(smoothstep((float) ((decay - 0.78) / 0.22)), 2.0);
            double alpha = Math.min(smoothstep((float) (decay / 0.06)), 1.0 - smoothstep((float) ((decay - 0.94) / 0.06)));
            // Mixes the circle's tangent, weighted by radius, with 30% of the vector to the globe,
            // then normalises the result for the stretch.
            Vec3 along = new Vec3(-Math.sin(angle), 0, Math.cos(angle)).m_82490_(radius).m_82549_(globe.m_82546_(world).m_82490_(0.30)).m_82541_();

            // Same product order as buildMoteChunks, but spinning six times faster (t / 20 is
            // seconds).
            double[][] orientation = multiplyMatrices(transpose(rotationMatrix(mote.axis,
                mote.seed + t / 20.0 * mote.spin * 6.0)), blendedMatrix(along, Math.sqrt(collapse), 1.0 / collapse));
            int slot = i * 4;

            chunks[0][slot] = (float) relative.f_82479_;
            chunks[0][slot + 1] = (float) relative.f_82480_;
            chunks[0][slot + 2] = (float) relative.f_82481_;
            chunks[0][slot + 3] = (float) alpha;

            for (int row = 0; row < 3; row++) {
                chunks[1 + row][slot] = (float) orientation[row][0];
                chunks[1 + row][slot + 1] = (float) orientation[row][1];
                chunks[1 + row][slot + 2] = (float) orientation[row][2];
            }

            chunks[1][slot + 3] = (float) (mote.size.f_82479_ * scale);
            chunks[2][slot + 3] = (float) (mote.size.f_82480_ * scale);
            chunks[3][slot + 3] = (float) (mote.size.f_82481_ * scale);
            // Limits the sprite lane to 0..2.
            chunks[4][slot] = mote.lane % 3;
            chunks[4][slot + 1] = (float) collapsed;
            chunks[4][slot + 2] = (float) (mote.seed % 13.0);
        }

        return chunks;
    }

    /**
     * Radius of the warp spiral at time {@code t}: grows from 0 at t = 344 to {@code holeRadius} at
     * t = 392, and is effectively infinite from t = 400.
     */
    static double warpRadius(double t, double holeRadius) {
        // From t = 400 on, 1e7 dwarfs any spiral radius, so later cycles start from this huge
        // value.
        if (t >= 400.0) {
            return 1.0e7;
        }

        // An ease with exponent 1.5: t = 368 gives view 0.5 and a radius of 0.354 × holeRadius.
        double view = Mth.m_14008_((t - 344.0) / 48.0, 0.0, 1.0);
        return holeRadius * Math.pow(view, 1.5);
    }

    /** Scales by {@code minorScale} along {@code target} and by {@code majorScale} across it. */
    private static double[][] blendedMatrix(Vec3 target, double majorScale, double minorScale) {
        // target is expected to be unit length. Vectors along it then scale by minorScale and
        // perpendicular ones by majorScale.
        double[] t = {target.f_82479_, target.f_82480_, target.f_82481_};
        double[][] matrix = new double[3][3];

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                matrix[i][j] = (i == j ? majorScale : 0.0) + (minorScale - majorScale) * t[i] * t[j];
            }
        }

        return matrix;
    }

    /** Rotation matrix about a unit axis. */
    private static double[][] rotationMatrix(Vec3 axis, double angle) {
        // Rodrigues form. The result is a pure rotation only if the axis is unit length, as the
        // mote axes are.
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        double inverse = 1.0 - cosine;
        double x = axis.f_82479_;
        double y = axis.f_82480_;
        double z = axis.f_82481_;

        double[][] m = new double[3][3];
        m[0][0] = inverse * x * x + cosine;
        m[0][1] = inverse * x * y - sine * z;
        m[0][2] = inverse * x * z + sine * y;
        m[1][0] = inverse * x * y + sine * z;
        m[1][1] = inverse * y * y + cosine;
        m[1][2] = inverse * y * z - sine * x;
        m[2][0] = inverse * x * z - sine * y;
        m[2][1] = inverse * y * z + sine * x;
        m[2][2] = inverse * z * z + cosine;
        return m;
    }

    /**
     * For a rotation matrix this gives its inverse.
     */
    private static double[][] transpose(double[][] m) {
        double[][] result = new double[3][3];

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result[i][j] = m[j][i];
            }
        }

        return result;
    }

    /**
     * Standard 3×3 product a × b; the rows of the result are what the mote builders pack.
     */
    private static double[][] multiplyMatrices(double[][] a, double[][] b) {
        double[][] result = new double[3][3];

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                result[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
            }
        }

        return result;
    }

    /** Block sprites whose atlas UVs are passed to the shaders for the motes. */
    private static final String[] ATLAS_SPRITES = {"grass_block_top", "grass_block_side", "dirt", "stone",
        "cobblestone", "coal_ore", "iron_ore", "diamond_ore", "deepslate", "oak_log", "oak_log_top", "sand",
        "gravel", "gold_ore", "oak_leaves", "andesite"};

    /** The block atlas's GL texture id. */
    private static int atlasTextureId() {
        // Looks up the block atlas in the texture manager and returns its GL id.
        return Minecraft.m_91087_().m_91097_().m_118506_(TextureAtlas.f_118259_).m_117963_();
    }

    /** Atlas rects (u0,v0,u1,v1), one vec4 per ATLAS_SPRITES entry; all zero if the atlas isn't a {@link TextureAtlas}. */
    private static float[] atlasUvs() {
        // 16 sprites give 64 floats. The array stays zero when the atlas check fails.
        float[] rects = new float[ATLAS_SPRITES.length * 4];

        if (!(Minecraft.m_91087_().m_91097_().m_118506_(TextureAtlas.f_118259_) instanceof TextureAtlas atlas)) {
            return rects;
        }

        for (int i = 0; i < ATLAS_SPRITES.length; i++) {
            // A single-argument ResourceLocation uses the default namespace, so names resolve
            // under its block/ folder.
            TextureAtlasSprite sprite = atlas.m_118316_(new ResourceLocation("block/" + ATLAS_SPRITES[i]));
            rects[i * 4] = sprite.m_118409_();
            rects[i * 4 + 1] = sprite.m_118411_();
            rects[i * 4 + 2] = sprite.m_118410_();
            rects[i * 4 + 3] = sprite.m_118412_();
        }

        return rects;
    }

    /**
     * Sets the hole uniforms shared by the passes. With {@code disk} set, a fixed disk setup is used;
     * otherwise the sun and warp channels follow the timeline at {@code t}.
     */
    static void setCommonUniforms(Uniforms uniforms, float t, float markT, boolean disk) {
        // A direction times a distance with no camera position added, the same form
        // setHoleUniforms produces.
        Vec3 lightRel = cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector.m_82490_(HOLE_DISTANCE);
        uniforms.f4("Hole", (float) lightRel.f_82479_, (float) lightRel.f_82480_, (float) lightRel.f_82481_,
            (float) HOLE_RADIUS);
        FxPipeline.apply(uniforms);

        // The disk branch returns early and ignores the timeline. addWorldPasses always takes it.
        if (disk) {
            uniforms.f4("HoleN", (float) HOLE_NORMAL.f_82479_, (float) HOLE_NORMAL.f_82480_,
                (float) HOLE_NORMAL.f_82481_, 1.0f);
            uniforms.f4("Disk", 2.9f, 11.0f, 1.0f, 0.18f);
            uniforms.f4("Flow", 0f, 0f, 0f, 0.05f);
            uniforms.f4("Lens", 0f, -1f, 0f, 0f);
            uniforms.f4("Jet", 0.3f, 70f, 1.2f, 0f);
            uniforms.f4("W0", t / 20.0f, markT, 1.0f, 0.0f);
            uniforms.f4("W1", 1.0f, 0f, 1.0f, 0f);
            uniforms.f4("W2", 1.0f, -1.0f, 0.0f, 0.0f);
            return;
        }

        // In the timeline branch, HoleN.w carries SunView's glow at t.
        uniforms.f4("HoleN", (float) HOLE_NORMAL.f_82479_, (float) HOLE_NORMAL.f_82480_, (float) HOLE_NORMAL.f_82481_, SunView.glowAt(t));
        SunView.applySun(t, false, BlackHoleEffect.uniformSetter(uniforms));
        // Ramps from 0 to 1 over t 186..206.
        float through = smoothstep((t - 186.0f) / 20.0f);
        float corona = SunView.coronaAt(t);
        float deepEclipse = SunView.eclipseAt(t);
        // 0.35 ramped in over t 212..252, plus 0.6 × corona; capped at 1 when sent.
        float warpBand = 0.35f * smoothstep((t - 212.0f) / 40.0f) + 0.6f * corona;
        float warpTip = SunView.glowAt(t) * (1.0f - deepEclipse);
        uniforms.f4("W0", t / 20.0f, markT, 0.0f, 0.0f);
        uniforms.f4("W1", through, Math.min(warpBand, 1f), warpTip, (float) Math.pow(corona, 1.2));
        // W2.y stays -1 until t 410, then rises 0.05 per unit (t 420 gives 0.5). W2.z ramps in
        // over t 396..402.
        uniforms.f4("W2", 0.0f, t >= 410.0f ? (t - 410.0f) / 20.0f : -1.0f, smoothstep((t - 396.0f) / 6.0f), 0.0f);
    }

    /**
     * Places the hole first, then fills the same warp channels as setCommonUniforms, driven by
     * SunView.sunTime(t). The band is scaled by 0.6, consume goes in W0.y and the spiral radius in
     * W2.w, and the spiral motes are rebuilt on every call.
     */
    static void setWarpUniforms(Uniforms uniforms, float t, Vec3 cameraPos, Vec3 diskCenter, double holeRadius, float consume) {
        setHoleUniforms(uniforms, t, cameraPos, diskCenter, holeRadius);
        FxPipeline.apply(uniforms);

        float sunTime = SunView.sunTime(t);
        // Here relGlobe only serves as the end point of the mote spiral.
        Vec3 relGlobe = cyou.rimuru.ton618.mc1201.hole.EventHorizon.liftAbove(diskCenter, holeRadius);
        // This ramp uses raw t, while the other channels use sunTime.
        float eventWarp = smoothstep((t - 186.0f) / 20.0f);
        float eventCorona = SunView.coronaAt(sunTime);
        float eventEclipse = SunView.eclipseAt(sunTime);
        float eventBand = 0.35f * smoothstep((sunTime - 212.0f) / 40.0f) + 0.6f * eventCorona;
        float eventTip = SunView.glowAt(sunTime) * (1.0f - eventEclipse);
        uniforms.f4("W0", t / 20.0f, consume, 0.0f, 1.0f);
        uniforms.f4("W1", eventWarp, Math.min(eventBand, 1f) * 0.6f, eventTip, (float) Math.pow(eventCorona, 1.2));
        uniforms.f4("W2", 0.0f, sunTime >= 410.0f ? (sunTime - 410.0f) / 20.0f : -1.0f, 0f, (float) warpRadius(t, holeRadius));

        float[][] motes = buildWarpMoteChunks(t, cameraPos, diskCenter, relGlobe, holeRadius);
        uniforms.glTexture("Atlas", atlasTextureId());
        uniforms.vec4s("Sprite", atlasUvs());
        uniforms.vec4s("ChunkP", motes[0]);
        uniforms.vec4s("ChunkX", motes[1]);
        uniforms.vec4s("ChunkY", motes[2]);
        uniforms.vec4s("ChunkZ", motes[3]);
        uniforms.vec4s("ChunkK", motes[4]);
    }

    /**
     * Moves the rendered hole from its fixed far direction toward the local globe as {@code t}
     * goes from 268 to 330, blending distance and apparent size logarithmically, and tilts the
     * disk normal toward the vertical.
     */
    static void setHoleUniforms(Uniforms uniforms, float t, Vec3 cameraPos, Vec3 diskCenter, double holeRadius) {
        float sunTime = SunView.sunTime(t);
        Vec3 relGlobe = cyou.rimuru.ton618.mc1201.hole.EventHorizon.liftAbove(diskCenter, holeRadius);
        double effectiveSpeed = cyou.rimuru.ton618.mc1201.hole.EventHorizon.pullSpeedFor(holeRadius);
        // A cubic ease over t 268..330. t = 299 gives 0.5³ = 0.125, so the hole stays far away
        // until late.
        double overview = Math.pow(Mth.m_14008_((t - 268.0f) / 62.0, 0.0, 1.0), 3.0);
        Vec3 localToLight = relGlobe.m_82546_(cameraPos);
        // At least 1 block, so the normalisation and the size ratio never divide by zero.
        double localDistance = Math.max(localToLight.m_82553_(), 1.0);
        Vec3 localDirection = localToLight.m_82490_(1.0 / localDistance);
        Vec3 direction = slerp(cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector, localDirection, overview);
        // Interpolating the logarithms gives a geometric blend. Halfway from 100000 to a local
        // distance of 100 is about 3162.
        double visualDistance = Math.exp(Mth.m_14139_(overview, Math.log(100000.0), Math.log(localDistance)));
        // The arc blends the same way, from 8.5 degrees toward the angle that 2.6 × effectiveSpeed
        // subtends at the local distance.
        double visualArc = Math.exp(Mth.m_14139_(overview, Math.log(Math.toRadians(8.5)),
            Math.log(Math.atan(2.6 * effectiveSpeed / localDistance))));
        Vec3 hole = direction.m_82490_(visualDistance);
        // The same distance × tan(arc) / 2.6 form as HOLE_RADIUS.
        float visualRadius = (float) (visualDistance * Math.tan(visualArc) / 2.6);
        uniforms.f4("Hole", (float) hole.f_82479_, (float) hole.f_82480_, (float) hole.f_82481_, visualRadius);
        // The tilt toward near-vertical runs over t 268..298, ahead of the slower position blend.
        Vec3 tiltedNormal = slerp(HOLE_NORMAL, new Vec3(0.087, 0.996, 0.0).m_82541_(), smoothstep((t - 268.0f) / 30.0f));
        uniforms.f4("HoleN", (float) tiltedNormal.f_82479_, (float) tiltedNormal.f_82480_, (float) tiltedNormal.f_82481_, SunView.glowAt(sunTime));
        SunView.applySun(sunTime, false, BlackHoleEffect.uniformSetter(uniforms));
    }

    /**
     * Expects unit vectors. Turns from toward to by the given fraction of the angle between them.
     */
    private static Vec3 slerp(Vec3 from, Vec3 to, double amount) {
        double cosine = Mth.m_14008_(from.m_82526_(to), -1.0, 1.0);
        Vec3 projected = to.m_82546_(from.m_82490_(cosine));

        // Parallel or opposite vectors leave no rotation plane, so from is returned as it is.
        if (projected.m_82553_() < 1.0E-9) {
            return from;
        }

        double angle = Math.acos(cosine) * amount;
        return from.m_82490_(Math.cos(angle)).m_82549_(projected.m_82541_().m_82490_(Math.sin(angle)));
    }

    // Smoothstep with the input clamped to 0..1.
    private static float smoothstep(float t) {
        float x = Mth.m_14036_(t, 0.0f, 1.0f);

        // For example, 0.25 gives 0.15625 and 0.5 gives 0.5.
        return x * x * (3.0f - 2.0f * x);
    }

    /**
     * Constant disk normal: the up axis perpendicular to the hole direction, tilted 8 degrees,
     * then rolled -17 degrees about the hole direction.
     */
    private static Vec3 computeHoleNormal() {
        Vec3 look = cyou.rimuru.ton618.mc1201.hole.DevouredWorld.launchVector;
        Vec3 world = new Vec3(0, 1, 0);
        // The two cross products yield the part of world up perpendicular to look, normalised.
        Vec3 right = look.m_82537_(world).m_82541_().m_82537_(look).m_82541_();
        double yaw = Math.toRadians(8.0);

        // Tilts that vector 8 degrees away from look.
        Vec3 face = right.m_82490_(Math.cos(yaw)).m_82546_(look.m_82490_(Math.sin(yaw)));
        double roll = Math.toRadians(-17.0);
        double c = Math.cos(roll);
        double s = Math.sin(roll);

        // A Rodrigues rotation of face about look by the roll angle, then normalised.
        return face.m_82490_(c).m_82549_(look.m_82537_(face).m_82490_(s)).m_82549_(look.m_82490_(look.m_82526_(face) * (1.0 - c))).m_82541_();
    }
}
