/*
 * Runs the client side of the hole dimension, driven by tick each game tick. tick keeps two
 * ambience loops playing, smooths how directly the player faces DevouredWorld.spawnDirection into
 * alignment, counts down to random tape effects and advances the tape counter. The shared static
 * state (current, elapsed, alignment, sessionSeconds) is then read by the render hooks:
 * addWorldPasses and addVhsPass append shader passes, applyScreenFx raises ScreenFx values, and
 * drawHud draws the camcorder text. A seeded set of 20 debris chunks is turned into per-frame vec4
 * arrays for two debris paths: drifting into the sky hole, or spiralling into the hole during the
 * timed sequence.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.render.PostPass;
import cyou.rimuru.rimulib.mc1211.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1211.client.render.Uniforms;
import cyou.rimuru.rimulib.mc1211.client.text.Overlay;
import cyou.rimuru.ton618.mc1211.hole.Devourer;
import cyou.rimuru.ton618.mc1211.hole.DevouredWorld;
import cyou.rimuru.ton618.mc1211.registry.ModSounds;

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
 * Client effects for the hole dimension: a VHS-style look with random tape effects
 * (rewind, slow motion, freeze, gravity wave, glitch), ambience loops, post passes,
 * the HUD overlay and the debris falling into the hole.
 *
 * The more directly the player looks at the hole, the sooner effects come and the
 * stronger the tape wear gets.
 */
public final class RewindFx {
    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private RewindFx() {}

    /**
     * Each constant carries its run length in ticks; effectProgress divides by it, so REWIND at 38
     * ticks lasts 1.9 seconds at 20 ticks per second.
     */
    public enum Effect {
        REWIND(38),
        SLOW(52),
        FREEZE(16),
        WAVE(64),
        GLITCH(8);

        /** Length in ticks. */
        final int duration;

        Effect(int duration) {
            this.duration = duration;
        }
    }

    /** Distance at which the hole is placed from the camera, in blocks. */
    static final double holeDistance = 1_000.0;

    /** Hole radius parameter for the shader, from its 8.5 degree apparent size. */
    static final double holeRadius = holeDistance * Math.tan(Math.toRadians(8.5)) / 2.6;

    /** The disk normal: tilted 8 deg and rolled -17 deg around the hole direction. */
    static final Vec3 holeTilt = computeTiltedNormal();

    /**
     * Unseeded, so effect choice, cooldown length and HUD tearing differ between runs, unlike the
     * seeded debris layout.
     */
    private static final RandomSource random = RandomSource.create();

    /**
     * The running effect, or null when none runs; at most one effect runs at a time.
     */
    private static Effect current;
    /**
     * Ticks since the current effect began; tick clears the effect once this reaches its
     * duration, so while it runs the value stays in 0..duration-1.
     */
    private static int elapsed;

    /** Ticks until the next random effect. */
    private static int cooldown = 160;

    /** Ticks spent in the hole dimension. */
    private static int ticksInHole;

    /** Smoothed alignment: how directly the player faces the hole, 0=away, 1=staring. */
    private static float alignment;

    /** Tape counter in seconds; advances more slowly while staring and runs backwards during REWIND. */
    private static double sessionSeconds;
    /**
     * Counts ticks in the dimension and is reset to 0 only when an effect ends; drawHud hides the
     * PLAY label once it reaches 80.
     */
    private static int ticksSinceEffect;

    /**
     * The modulated hum loop; it is null outside the dimension and replaced whenever the sound
     * manager no longer reports it active.
     */
    private static LoopSound humLoop;
    private static LoopSound driftLoop;

    /**
     * Compares the level key by reference against DevouredWorld.devouredLevelKey; false while no
     * level is loaded.
     */
    public static boolean isInHoleDimension(Minecraft mc) {
        return mc.level != null && mc.level.dimension() == DevouredWorld.devouredLevelKey;
    }

    /** Starts an effect right away. */
    public static void startEffect(Effect effect) {
        // Skips the ticksInHole and cooldown checks in tick and replaces any running effect;
        // cooldown is only refilled when this effect ends.
        beginEffect(effect);
    }

    /**
     * Must run once per client tick; every tick-based counter and effect length in this class
     * assumes that 20 Hz rate.
     */
    static void tick(Minecraft mc) {
        if (!isInHoleDimension(mc)) {
            // State is reset only once on leaving, when ticksInHole is still positive; later ticks
            // outside only find the loops already null.
            if (ticksInHole > 0) {
                ticksInHole = 0;
                current = null;
                sessionSeconds = 0;
            }
            // Halting here, and LoopSound.tick stopping itself outside the dimension, both keep
            // the loops from playing after the player leaves.
            if (humLoop != null) {
                humLoop.halt();
                humLoop = null;
            }
            if (driftLoop != null) {
                driftLoop.halt();
                driftLoop = null;
            }
            return;
        }

        // ticksInHole gates the first effect (after 120 ticks) and the HUD (after 60 ticks).
        ticksInHole++;
        ticksSinceEffect++;

        // restart the ambience loops if they stopped
        SoundManager sm = mc.getSoundManager();
        // The sound manager can drop a looping sound, so each tick checks it is still active and
        // starts a fresh instance if not.
        if (humLoop == null || !sm.isActive(humLoop)) {
            humLoop = new LoopSound(ModSounds.AMBIENT, 0.5f, true);
            sm.play(humLoop);
        }
        if (driftLoop == null || !sm.isActive(driftLoop)) {
            driftLoop = new LoopSound(ModSounds.HISS, 0.12f, false);
            sm.play(driftLoop);
        }

        // smoothed alignment: how directly the player looks at the hole
        if (mc.player != null) {
            Vec3 look = mc.player.getViewVector(1f);
            // Maps the dot product of view and hole direction from 0.8..0.985 onto 0..1 before
            // smoothstep; a dot of 0.9 gives raw 0.54 and a target of about 0.56.
            float raw = (float) ((look.dot(DevouredWorld.spawnDirection) - 0.8) / 0.185);
            // Exponential smoothing that closes 8% of the gap per tick, so the value settles over
            // a few seconds instead of following every head movement.
            alignment += (smoothstep(raw) - alignment) * 0.08f;
        }

        if (current != null) {
            elapsed++;
            // When the effect ends, the next one waits 240..559 ticks, counted down only while no
            // effect runs.
            if (elapsed >= current.duration) {
                current = null;
                ticksSinceEffect = 0;
                cooldown = 240 + random.nextInt(320);
            } else if (current == Effect.WAVE && elapsed == Effect.WAVE.duration * 4 / 5
                    && mc.player != null && !mc.player.isSpectator() && !mc.player.getAbilities().flying) {
                // the wave crest throws the player back and up, away from the hole
                Vec3 back = new Vec3(-DevouredWorld.spawnDirection.x, 0, -DevouredWorld.spawnDirection.z).normalize();
                // Fires once, at elapsed 51 (64 * 4 / 5 in integer maths). It adds 0.45 of the
                // horizontal direction away from the hole and 0.2 upwards to the current velocity,
                // and is skipped for spectators and flying players.
                mc.player.setDeltaMovement(mc.player.getDeltaMovement().add(back.x * 0.45, 0.2, back.z * 0.45));
            }
        } else if (ticksInHole > 120 && !CutsceneDirector.active()) {
            // random effects come sooner while staring at the hole
            cooldown -= (alignment > 0.5f) ? 2 : 1;
            // With alignment above 0.5 the countdown runs two per tick, so a 400-tick cooldown
            // ends after 200 ticks.
            if (cooldown <= 0) {
                // Duplicates weight the draw: WAVE 3 in 10, REWIND, SLOW and GLITCH 2 in 10 each,
                // FREEZE 1 in 10.
                Effect[] pool = {Effect.REWIND, Effect.REWIND, Effect.SLOW, Effect.SLOW,
                                 Effect.WAVE, Effect.WAVE, Effect.WAVE, Effect.FREEZE, Effect.GLITCH, Effect.GLITCH};
                beginEffect(pool[random.nextInt(pool.length)]);
            }
        }

        // counter speed: backwards during REWIND, crawling during SLOW, stopped during FREEZE, slower when staring
        double rate = current == Effect.REWIND ? -4.0
                : current == Effect.SLOW ? 0.15
                : current == Effect.FREEZE ? 0.0
                : 1.0 - 0.8 * alignment;
        // Adds rate/20 seconds per tick; REWIND at -4 takes 0.2 s per tick, or 7.6 s over its 38
        // ticks, and the max keeps the counter from going below zero.
        sessionSeconds = Math.max(0, sessionSeconds + rate / 20.0);
    }

    /**
     * Resets progress and plays the effect's one-shot sound; it does not touch cooldown or
     * ticksSinceEffect, which tick sets when the effect ends.
     */
    private static void beginEffect(Effect effect) {
        current = effect;
        elapsed = 0;
        var sound = switch (effect) {
            case REWIND -> ModSounds.REWIND;
            case SLOW -> ModSounds.SLOWDOWN;
            case FREEZE -> ModSounds.FREEZE;
            case WAVE -> ModSounds.GRAVITY_WAVE;
            case GLITCH -> ModSounds.GLITCH;
        };
        float volume = switch (effect) {
            case REWIND -> 0.7f;
            case SLOW -> 0.6f;
            case FREEZE -> 0.55f;
            case WAVE -> 0.8f;
            case GLITCH -> 0.5f;
        };
        // Plays at pitch 1 with no attenuation, at position 0,0,0 and with the relative flag set,
        // so it sounds the same wherever the player stands.
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
                sound.getLocation(), SoundSource.AMBIENT, volume, 1f,
                SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE,
                0, 0, 0, true));
    }

    /** The effect's progress (0..1), or -1 when the effect isn't running. */
    private static float effectProgress(Effect effect, float pt) {
        if (current != effect) return -1;
        // Adds the partial tick so render code moves smoothly between ticks; for REWIND at elapsed
        // 19 and pt 0.5 this gives 19.5/38, about 0.51.
        return Mth.clamp((elapsed + pt) / effect.duration, 0, 1);
    }

    /**
     * A non-positional looping ambience that retunes itself each tick: slight wow/flutter,
     * a pitch dip during SLOW, higher and quieter during REWIND, quieter during FREEZE.
     */
    private static final class LoopSound extends AbstractTickableSoundInstance {
        /**
         * The volume before per-tick effect scaling; tick derives volume from it afresh each tick,
         * so changes never accumulate.
         */
        private final float baseVolume;
        private final boolean modulated;
        /**
         * Ticks since this instance was made; a replacement loop starts its wow/flutter phase from
         * zero again.
         */
        private int ticks;

        LoopSound(SoundEvent sound, float volume, boolean modulated) {
            // The super constructor only takes the event, source and random; the fields below set
            // looping, no delay and relative, unattenuated playback.
            super(sound, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
            this.baseVolume = volume;
            this.modulated = modulated; // true = the hum, which drifts in pitch when you stare
            this.volume = volume;
            this.looping = true;
            this.delay = 0;
            this.relative = true;
            this.attenuation = SoundInstance.Attenuation.NONE;
        }

        /**
         * Exposes stop() to RewindFx, which uses it when leaving the dimension.
         */
        void halt() {
            stop();
        }

        @Override
        public void tick() {
            // Stops itself as soon as the player leaves, even if RewindFx.tick has not yet halted it.
            if (!RewindFx.isInHoleDimension(Minecraft.getInstance())) {
                stop();
                return;
            }
            ticks++;
            float t = ticks / 20f;
            // A slow wow of about 0.45 Hz (2.83 rad/s) with 1.2% depth, plus a fast flutter of
            // about 7.1 Hz (44.6 rad/s) with 0.4% depth.
            float p = 1f + 0.012f * Mth.sin(t * 2.83f) + 0.004f * Mth.sin(t * 44.6f); // wow/flutter
            float v = baseVolume;

            float slow = effectProgress(Effect.SLOW, 0);
            // Sounds tick without a partial tick, so progress is taken at 0. The dip peaks at
            // progress 0.425, where pitch is multiplied by 0.55, and ends at 0.85.
            if (slow >= 0) p *= 1f - 0.45f * (float) Math.sin(Math.PI * Math.min(slow / 0.85f, 1));
            if (current == Effect.REWIND) {
                p *= 1.55f;
                v *= 0.55f;
            }
            if (current == Effect.FREEZE) v *= 0.15f;
            if (modulated) p *= 1f - 0.1f * alignment; // staring bends the pitch

            // Only the pitch is clamped to 0.5..2.0; with REWIND and full flutter the product is
            // about 1.59, inside the range.
            pitch = Mth.clamp(p, 0.5f, 2.0f);
            volume = v;
        }
    }

    // =============================================================================================
    //  world post pass
    // =============================================================================================

    static void addWorldPasses(FrameContext ctx, List<PostPass> chain) {
        // Game time modulo 72000 ticks keeps the float small so it does not lose precision; the
        // shader clock therefore wraps every 3600 seconds.
        float time = (ctx.minecraft().level.getGameTime() % 72000L + ctx.partialTick()) / 20f;
        // debris chunk transforms for this frame
        float[][] ch = buildChunkArrays((ctx.minecraft().level.getGameTime() + ctx.partialTick()) / 20.0, ctx.cameraPos());
        // Atlas id and sprite UVs are looked up on every call, so the passes follow the current
        // block atlas.
        int atlasId = atlasTextureId();
        float[] sprites = spriteUvs();
        // The lambda runs later, when the pass is drawn; the time, chunk arrays and atlas data it
        // uses are fixed at this call.
        chain.add(new PostPass("ton_world", u -> {
            // time * 20 passes ticks; setCommonUniforms divides by 20 again for W0.x, and world =
            // true selects its fixed branch.
            setCommonUniforms(u, time * 20f, 0.37f, true);
            u.glTexture("Atlas", atlasId);
            u.vec4s("Sprite", sprites);
            u.vec4s("ChunkP", ch[0]);
            u.vec4s("ChunkX", ch[1]);
            u.vec4s("ChunkY", ch[2]);
            u.vec4s("ChunkZ", ch[3]);
            u.vec4s("ChunkK", ch[4]);
        }));

        // Worked out before the lambda is created, so the optics pass uses the wave progress of
        // this frame.
        float wave = effectProgress(Effect.WAVE, ctx.partialTick());
        // Ranges from 0.5 when looking away to 0.7 when staring, and feeds O0.y.
        float bias = 0.5f + 0.2f * alignment; // stronger while staring at the hole
        // Added after ton_world, so the chain draws the world pass first.
        chain.add(new PostPass("ton_optics", u -> {
            setCommonUniforms(u, time * 20f, 0.37f, true);
            float wk = 0f;
            if (wave >= 0) {
                // Lens is written again here, after setCommonUniforms, only while a wave runs.
                // Lens.y grows with the square of progress: at wave 0.5, lens is 0.7 and Lens.y is
                // 2.6 * 0.49, about 1.27.
                float lens = 1.4f * wave;
                u.f4("Lens", 0f, 2.6f * lens * lens, 0.16f * waveEnvelope(wave), 0f);
                wk = 0.3f * waveEnvelope(wave);
            }
            // wk stays 0 outside a wave; O0.w carries the wrapped time in seconds.
            u.f4("O0", 0f, bias, wk, time);
            u.f4("O1", 0.37f, 1f, 0f, 0f);
            u.f4("Shock", 0f, 0f, 0f, -1f);
            u.f4("ShockK", 0f, 0f, 0f, 0f);
        }));
    }

    /** Rises over the first 70% of the wave and falls off over the last 22%. */
    private static float waveEnvelope(float t) {
        // Product of a rise and a fall; at t 0.35 it is 0.5 * 1 = 0.5, at t 0.7..0.78 it is 1, and
        // at t 0.89 it is 1 * 0.5 = 0.5.
        return smoothstep(t / 0.7f) * (1f - smoothstep((t - 0.78f) / 0.22f));
    }

    // =============================================================================================
    //  screen pass (VHS)
    // =============================================================================================

    static void addVhsPass(FrameContext ctx, List<PostPass> chain) {
        float pt = ctx.partialTick();
        // Same wrapped time as the world pass, so both passes share a clock.
        float time = (ctx.minecraft().level.getGameTime() % 72000L + pt) / 20f;
        // GLITCH sets full glitch for its whole run; the rewind tail below sets the same flag from
        // progress 0.93.
        float glitch = current == Effect.GLITCH ? 1f : 0f;
        // the tail of a rewind glitches the picture
        if (effectProgress(Effect.REWIND, pt) >= 0.93f) glitch = 1f;

        // the wave sways the picture
        float wave = effectProgress(Effect.WAVE, pt);
        float swayX = 0f, swayY = 0f;
        if (wave >= 0) {
            // Seconds into the wave, from 0 up to 64/20 = 3.2.
            float t = wave * Effect.WAVE.duration / 20f; // seconds into the wave
            // The phase grows quadratically, so the sway speeds up: its frequency, 0.6 + 0.64t Hz,
            // goes from 0.6 Hz at the start to about 2.65 Hz at 3.2 s.
            double phase = Math.PI * 2 * (0.6 * t + 0.32 * t * t);
            float ring = waveEnvelope(wave);
            swayX = (float) Math.sin(phase) * 0.13f * ring;
            swayY = (float) Math.cos(phase) * 0.07f * ring;
        }

        // slow motion strength
        float slow = effectProgress(Effect.SLOW, pt);
        // A sine hump that reaches 1 at slow progress 0.45 and is back to 0 from 0.9 on.
        float stepMix = slow < 0 ? 0f : (float) Math.sin(Math.PI * Math.min(slow / 0.9f, 1));

        float breathe = 0.5f + 0.5f * Mth.sin(time * 0.9f); // the tape breathing
        // Normalises the horizontal sway to 0..1 by its peak amplitude 0.13, so it can scale grain
        // and tears.
        float sway = Math.abs(swayX) / 0.13f;
        // Grain follows the square of alignment, so it barely changes until the player nearly
        // faces the hole: 0.08 when looking away and 0.63 when staring, before sway.
        float grain = 0.08f + 0.55f * alignment * alignment + 0.35f * sway;
        float tears = 0.18f + 0.12f * breathe + 0.5f * sway;
        float jitter = 0.1f + 0.25f * alignment;

        // swayX, swayY and glitch are reassigned above, so effectively final copies are needed for
        // the lambda to capture them.
        float fSwayX = swayX, fSwayY = swayY, fGlitch = glitch;
        // alignment and DevouredWorld.spawnDirection are static fields read when the pass runs;
        // the other values were fixed at this call.
        chain.add(new PostPass("ton_vhs", u -> {
            u.f4("V0", time, 0.37f, 0.7f, grain);
            u.f4("V1", fSwayX, fSwayY, tears, jitter);
            u.f4("V2", stepMix, fGlitch, alignment, 0f);
            u.f3("HoleDir", (float) DevouredWorld.spawnDirection.x, (float) DevouredWorld.spawnDirection.y,
                    (float) DevouredWorld.spawnDirection.z);
            // the echo trail strengthens during slow motion
            u.tape("EchoSampler", 0.3f + 0.5f * stepMix);
        }));
    }

    // =============================================================================================
    //  screen modifiers
    // =============================================================================================

    static void applyScreenFx(ScreenFx fx, float pt) {
        // Each field is only raised with max, so values set earlier in the frame are kept and the
        // effects below can stack.
        fx.bloom = Math.max(fx.bloom, 0.45f);         // VHS glow
        fx.bloomRadius = Math.max(fx.bloomRadius, 1.25f);
        // tape is set to 1 on every call, whatever effect runs.
        fx.tape = 1f; // the tape is always in

        // REWIND - the scenery streams backwards, faster towards the end
        float rew = effectProgress(Effect.REWIND, pt);
        // rewind and rewindTear are assigned outright, not combined with max, and only before
        // progress 0.93.
        if (rew >= 0 && rew < 0.93f) {
            // The speed curve reaches its cap 2.05 at about progress 0.82; at 0.5 it is 0.575 +
            // 0.3 = 0.875.
            fx.rewind = Math.min(2.05f, 2.3f * rew * rew + 0.6f * rew);
            fx.rewindTear = 0.4f + 0.6f * rew;
        }
        // Progress is clamped to 1 and only read while REWIND runs, so this tail covers progress
        // 0.93 up to 1.
        if (rew >= 0.93f) { // the end of the rewind: aberration and shake
            fx.aberration = Math.max(fx.aberration, 1.4f);
            fx.shake = Math.max(fx.shake, 0.4f);
        }

        // SLOWDOWN - stepped motion with aberration and zoom blur
        float slow = effectProgress(Effect.SLOW, pt);
        if (slow >= 0 && slow < 0.9f) {
            float ramp = (float) Math.sin(Math.PI * Math.min(slow / 0.9f, 1));
            // Mth.lerp goes from 24 at ramp 0 to 4 at ramp 1; at the peak (progress 0.45) motion
            // steps at 4 fps.
            fx.stepFps = Mth.lerp(ramp, 24f, 4f);
            fx.aberration = Math.max(fx.aberration, 0.5f * ramp);
            fx.zoomBlur = Math.max(fx.zoomBlur, 0.25f * ramp);
        }

        // FREEZE - a desaturated still frame; an afterimage fades out over the last 20%
        float frz = effectProgress(Effect.FREEZE, pt);
        if (frz >= 0) {
            // The still frame holds for the first 80% (12.8 of 16 ticks), then freeze and
            // desaturate drop to 0.
            fx.freeze = frz < 0.8f ? 1f : 0f;
            // The afterimage jumps to 0.8 at progress 0.8 and falls linearly to 0 at 1; at 0.9 it
            // is 0.4.
            fx.afterimage = Math.max(fx.afterimage,
                    frz < 0.8f ? 0f : (1f - frz) / 0.2f * 0.8f);
            fx.desaturate = Math.max(fx.desaturate, frz < 0.8f ? 1f : 0f);
            fx.keepHot = Math.max(fx.keepHot, 1f);
            fx.contrast = Math.max(fx.contrast, 0.35f);
        }

        // GRAVITY_WAVE - aberration and shake follow the envelope
        float wave = effectProgress(Effect.WAVE, pt);
        if (wave >= 0) {
            // Shake and aberration follow the same envelope as the optics pass and the VHS sway,
            // so they peak together between progress 0.7 and 0.78.
            float e = waveEnvelope(wave);
            fx.shake = Math.max(fx.shake, 0.25f * e);
            fx.aberration = Math.max(fx.aberration, 0.6f * e);
        }

        if (current == Effect.GLITCH) fx.aberration = Math.max(fx.aberration, 1.2f);
        // Applied last, as a floor of up to 0.25 that any effect above can exceed.
        fx.aberration = Math.max(fx.aberration, 0.25f * alignment); // staring at the hole = edge fringing
    }

    // =============================================================================================
    //  2D layer: VHS overlay
    // =============================================================================================

    static void drawHud(GuiGraphics g, FrameContext ctx) {
        Minecraft mc = ctx.minecraft();
        // Nothing is drawn during the first 60 ticks (3 seconds) after entering.
        if (ticksInHole < 60) return;
        Font font = mc.font;
        int W = Overlay.width(g), H = Overlay.height(g);
        float time = (mc.level.getGameTime() + ctx.partialTick()) / 20f;

        // Tear shifts all text by -2..2 pixels. It always happens during GLITCH and WAVE;
        // otherwise each frame has a 2% chance when looking away, rising to 14% when staring.
        int tear = 0;
        if (current == Effect.GLITCH || current == Effect.WAVE
                || random.nextFloat() < 0.02f * (1 + 6 * alignment)) {
            tear = random.nextInt(5) - 2;
        }

        // Opaque off-white; shadowed draws its dark copy under it.
        int col = 0xFFF2F2F2; // off-white
        String left, right;
        left = "PLAY \u25BA";
        if (current == Effect.REWIND) left = "\u25C4\u25C4 REW";
        else if (current == Effect.SLOW) left = "\u25BA SLOW";
        else if (current == Effect.FREEZE) left = "II PAUSE";
        else if (current == Effect.WAVE || current == Effect.GLITCH)
            left = (int) (time * 6) % 2 == 0 ? "TRACKING" : null;
        else if (ticksSinceEffect >= 80) left = null;
        // The right label never changes, only its position moves with tear.
        right = "CH 618";

        // left is null while TRACKING blinks off and once 80 ticks have passed with no effect, so
        // the label then disappears.
        if (left != null) shadowed(g, font, left, 28 + tear, 22, col, 2.5f);
        // Right-aligned to a 28 pixel margin, using the text width times the draw scale of 2.
        shadowed(g, font, right, W - 28 - (int) (font.width(right) * 2f) + tear, 22, col, 2f);

        // big blinking rewind glyph in the middle of the screen
        if (current == Effect.REWIND && (int) (time * 4) % 2 == 0) {
            // (int)(time * 4) % 2 flips every quarter second, so the glyph blinks at 2 Hz while a
            // rewind runs.
            DrawHelper.drawCenteredScaledString(g, font, "\u25C4\u25C4", W / 2 + tear, H / 2 - 30, 0xC0F2F2F2, 6f);
        }

        // bottom: tape counter and date stamp
        int sec = (int) sessionSeconds;
        // The counter is shown as hours:minutes:seconds; 3725 seconds gives "SP  1:02:05".
        String lifetime = String.format(Locale.ROOT, "SP  %d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
        shadowed(g, font, lifetime, 28 + tear, H - 46, col, 2f);
        String stamp = dateStamp(time);
        shadowed(g, font, stamp, W - 28 - (int) (font.width(stamp) * 2f) + tear, H - 46, col, 2f);
    }

    /** The camcorder's date: today's date, with a scrambled year during effects or while staring. */
    private static String dateStamp(float time) {
        // Reads the system clock's date each frame.
        LocalDate day = LocalDate.now();
        String month = day.getMonth().getDisplayName(TextStyle.SHORT, Locale.ROOT).toUpperCase(Locale.ROOT);
        int year = day.getYear();
        // Any running effect, or alignment above 0.85, swaps in a year from the table.
        if (current != null || alignment > 0.85f) {
            int[] years = {1969, 13_800_000, 2077, 0, 1, 99_999, 1582, -4_000_000, 10_387, 2026};
            // With n = (int)(time * 7), the index is (31n + 7) mod 10, which equals (n + 7) mod
            // 10, so seven times a second it steps to the next entry; floorMod keeps it from going
            // negative.
            year = years[Math.floorMod((int) (time * 7f) * 31 + 7, years.length)];
        }
        return String.format(Locale.ROOT, "%s.%02d %d", month, day.getDayOfMonth(), year);
    }

    private static void shadowed(GuiGraphics g, Font font, String text, int x, int y, int color, float scale) {
        // The shadow is offset by the scale cut to an int: 2 pixels for both 2.5 and 2.
        int pad = (int) scale;
        DrawHelper.drawScaledString(g, font, text, x + pad, y + pad, 0xFF101010, scale);
        DrawHelper.drawScaledString(g, font, text, x, y, color, scale);
    }

    // =============================================================================================
    //  Debris
    // =============================================================================================

    /** A debris chunk that flies into the hole along a curved path while spinning. */
    private record Debris(Vec3 center, Vec3 offset, double period, double phase,
                          Vec3 size, int spriteIdx, Vec3 spinAxis, double spinRate, double rot0) {
    }

    /**
     * Built once when the class is initialised; both chunk builders index these 20 entries, giving
     * 80 floats per vec4 array.
     */
    private static final Debris[] debris = createDebris();

    private static Debris[] createDebris() {
        // A fixed seed gives the same debris layout and sizes on every run.
        RandomSource r = RandomSource.create(618);
        // The count sets the length of every chunk array sent to the shaders.
        Debris[] d = new Debris[20];
        for (int i = 0; i < d.length; i++) {
            double angle = r.nextDouble() * Math.PI * 2;
            // start points scattered in a ring around the origin
            double radius = 36 + r.nextDouble() * 260;
            Vec3 center = new Vec3(Math.cos(angle) * radius, -60 + r.nextDouble() * 200, Math.sin(angle) * radius);
            Vec3 offset = new Vec3(r.nextGaussian(), r.nextGaussian() * 0.5, r.nextGaussian()).scale(160);
            // Every fifth piece (0, 5, 10, 15) is big: width and depth 2..9 instead of 2..5, and
            // height 1.5..6.5 instead of 1.5..3.5.
            boolean big = i % 5 == 0;
            Vec3 size = new Vec3(2 + r.nextInt(big ? 8 : 4), 1.5 + r.nextInt(big ? 5 : 3), 2 + r.nextInt(big ? 8 : 4));
            Vec3 spin = new Vec3(r.nextGaussian(), r.nextGaussian(), r.nextGaussian()).normalize();
            // Period is 150..330 seconds, phase 0..1, sprite index 0..3 and spin 0.05..0.2 radians
            // per second. The spin axis is normalised above, as rotationMatrix needs.
            d[i] = new Debris(center, offset, 150 + r.nextDouble() * 180, r.nextDouble(), size,
                    i % 4, spin, 0.05 + r.nextDouble() * 0.15, r.nextDouble() * 100);
        }
        return d;
    }

    /**
     * Per-frame debris data for the world shader, packed as vec4 arrays: position relative to
     * the camera + fade, three rows of the rotation/stretch matrix with the chunk size in .w,
     * and sprite index / emerge amount / texture seed.
     */
    private static float[][] buildChunkArrays(double time, Vec3 camera) {
        // Five rows of vec4 slots, one slot per piece; the w of the last row is never written and
        // stays 0.
        float[][] a = new float[5][debris.length * 4];
        // A point, not a direction: 970 blocks from the camera along the hole direction, so the
        // end point moves with the camera.
        Vec3 holePoint = camera.add(DevouredWorld.spawnDirection.scale(970)); // the point near the hole the debris falls towards
        for (int i = 0; i < debris.length; i++) {
            Debris piece = debris[i];
            // Each piece loops along its path once per period, offset by its phase; frac goes from
            // 0 up to just below 1.
            double frac = (time / piece.period + piece.phase) % 1;
            // An ease-in: approach is 0.35 at frac 0.5 and 1 at frac 1, so pieces speed up as they
            // near the hole.
            double approach = frac * frac * (1.8 - 0.8 * frac);
            // The control point lies 45% of the way from the start to the end point and is shifted
            // by the piece's random offset, which curves the path.
            Vec3 control = piece.center.add(holePoint.subtract(piece.center).scale(0.45)).add(piece.offset);
            // Evaluates a quadratic Bézier from center through control to holePoint by nested lerps.
            Vec3 orbit = piece.center.lerp(control, approach).lerp(control.lerp(holePoint, approach), approach);
            // Positions are sent relative to the camera, so floats keep their precision near the
            // viewer.
            Vec3 pos = orbit.subtract(camera);
            // stretches towards the hole near the end of its path
            double emerge = smoothstep((float) ((approach - 0.7) / 0.25));
            double away = smoothstep((float) ((approach - 0.78) / 0.22));
            // Grows from 1 to 2 near the end; with the factors below, 1/grow along the axis and
            // sqrt(grow) across it, the determinant stays 1, e.g. 0.5 and about 1.41 at grow 2.
            double grow = 1.0 + 1.0 * Math.pow(away, 2.0);
            // Fades in over the first 3% of each loop and out over the last 6%, hiding the jump
            // back to the start.
            double fade = Math.min(smoothstep((float) (frac / 0.03)), 1.0 - smoothstep((float) ((frac - 0.94) / 0.06)));
            // Transposing the rotation gives its inverse, which is then multiplied by the scale
            // along the line to the hole.
            double[][] face = multiplyMatrices(
                    transposeMatrix(rotationMatrix(piece.spinAxis, piece.rot0 + time * piece.spinRate)),
                    blendedOuterProduct(holePoint.subtract(orbit).normalize(), Math.sqrt(grow), 1 / grow)); // stretched along the direction to the hole
            // Slot base: piece i fills floats 4i..4i+3 in every row.
            int s = i * 4;
            a[0][s] = (float) pos.x;
            a[0][s + 1] = (float) pos.y;
            a[0][s + 2] = (float) pos.z;
            a[0][s + 3] = (float) fade;
            for (int row = 0; row < 3; row++) {
                a[1 + row][s] = (float) face[row][0];
                a[1 + row][s + 1] = (float) face[row][1];
                a[1 + row][s + 2] = (float) face[row][2];
            }
            a[1][s + 3] = (float) piece.size.x;
            a[2][s + 3] = (float) piece.size.y;
            a[3][s + 3] = (float) piece.size.z;
            // The sprite index goes in as a float; it is 0..3 here and 0..2 in the wave arrays.
            a[4][s] = piece.spriteIdx;
            a[4][s + 1] = (float) emerge;
            a[4][s + 2] = (float) (piece.rot0 % 13.0); // texture variation seed
        }
        return a;
    }

    /**
     * Debris data for the hole sequence: each chunk starts at a staggered time, spirals in
     * from the current wave radius towards the hole in 26-tick cycles and sinks or rises to
     * the hole's height on the way. Chunks not started yet, and all chunks from time 400 on,
     * stay zeroed.
     */
    private static float[][] buildWaveChunkArrays(float time, Vec3 camera, Vec3 holeBase, Vec3 objPos, double distance) {
        // Rows keep their zeros for pieces that have not started, so their fade in a[0] w is 0.
        float[][] a = new float[5][debris.length * 4];
        double height = Devourer.heightFor(distance);
        // Sizes scale with distance: 50 gives 0.5, 250 gives 2.5, clamped to 0.5..4.
        double scale = Mth.clamp(distance / 100.0, 0.5, 4.0);
        Vec3 target = objPos;
        for (int i = 0; i < debris.length; i++) {
            Debris piece = debris[i];
            // Each piece starts 1.3 ticks after the one before, from 344; piece 19 starts at
            // 368.7.
            double since = time - (344.0 + 1.3 * i);
            // Written as negations so a NaN time also leaves the slot zeroed.
            if (!(since < 0.0) && !(time >= 400.0F)) {
                // Each start repeats in 26-tick cycles; at since 30, cycle is 1 and t is 4/26,
                // about 0.15.
                int cycle = (int) (since / 26.0);
                double t = (since - cycle * 26.0) / 26.0;
                // A cycle starts on the wave front at its start time, but never inside four times
                // the hole height.
                double startRadius = Math.max(radiusAt(344.0 + 1.3 * i + cycle * 26.0, distance), height * 4.0);
                double startAngle = piece.rot0 * 7.31 + cycle * 2.4;
                // Shrinks towards 2.9 times the height; t^1.6 keeps most of the radius early in
                // the cycle, and at t 0.5 about 33% of the gap is closed.
                double radius = startRadius + (height * 2.9 - startRadius) * Math.pow(t, 1.6);
                // Sweeps 2.5 pi, one and a quarter turns, per cycle, also faster towards the end.
                double angle = startAngle + 7.853981633974483 * Math.pow(t, 1.5);
                // Moves from holeBase.y to target.y with smoothstep(t), lifted by the scaled
                // piece height size.y * scale throughout.
                double y = holeBase.y + piece.size.y * scale + (target.y - holeBase.y) * t * t * (3.0 - 2.0 * t);
                Vec3 orbit = new Vec3(holeBase.x + Math.cos(angle) * radius, y, holeBase.z + Math.sin(angle) * radius);
                Vec3 pos = orbit.subtract(camera);
                double emerge = smoothstep((float) ((t - 0.7) / 0.25));
                double grow = 1.0 + 1.0 * Math.pow(smoothstep((float) ((t - 0.78) / 0.22)), 2.0);
                // Fades in over the first 6% of each cycle here, against 3% in the sky path.
                double fade = Math.min(smoothstep((float) (t / 0.06)), 1.0 - smoothstep((float) ((t - 0.94) / 0.06)));
                // heading: along the orbit, pulled towards the hole
                Vec3 heading = new Vec3(-Math.sin(angle), 0.0, Math.cos(angle)).scale(radius)
                        .add(target.subtract(orbit).scale(0.3)).normalize();
                // Spin uses time / 20 * 6, six times the sky path's rate per second.
                double[][] face = multiplyMatrices(
                        transposeMatrix(rotationMatrix(piece.spinAxis, piece.rot0 + time / 20.0 * piece.spinRate * 6.0)),
                        blendedOuterProduct(heading, Math.sqrt(grow), 1.0 / grow));
                int s = i * 4;
                a[0][s] = (float) pos.x;
                a[0][s + 1] = (float) pos.y;
                a[0][s + 2] = (float) pos.z;
                a[0][s + 3] = (float) fade;
                for (int row = 0; row < 3; row++) {
                    a[1 + row][s] = (float) face[row][0];
                    a[1 + row][s + 1] = (float) face[row][1];
                    a[1 + row][s + 2] = (float) face[row][2];
                }
                a[1][s + 3] = (float) (piece.size.x * scale);
                a[2][s + 3] = (float) (piece.size.y * scale);
                a[3][s + 3] = (float) (piece.size.z * scale);
                // Modulo 3 keeps these pieces on sprite indices 0..2.
                a[4][s] = piece.spriteIdx % 3;
                a[4][s + 1] = (float) emerge;
                a[4][s + 2] = (float) (piece.rot0 % 13.0);
            }
        }
        return a;
    }

    /** Radius of the wave front at the given time; huge once the sequence has passed 400. */
    static double radiusAt(double time, double distance) {
        // From time 400 the radius is fixed at 1e7 instead of following the curve.
        if (time >= 400.0) {
            return 1E07;
        }
        // Grows as the 1.5 power of progress over 344..392; at 356 progress is 0.25, so the radius
        // is distance / 8, and from 392 to 400 it equals distance.
        return distance * Math.pow(Mth.clamp((time - 344.0) / 48.0, 0.0, 1.0), 1.5);
    }

    /** Matrix eps * I + (gain - eps) * axis * axis^T: scales by gain along the axis and eps across it. */
    private static double[][] blendedOuterProduct(Vec3 axis, double eps, double gain) {
        // Expects a unit axis; then the matrix scales by gain along it and by eps in the plane
        // across it.
        double[] v = {axis.x, axis.y, axis.z};
        double[][] m = new double[3][3];
        for (int j = 0; j < 3; j++)
            for (int k = 0; k < 3; k++)
                m[j][k] = (j == k ? eps : 0) + (gain - eps) * v[j] * v[k];
        return m;
    }

    /** Rotation matrix about a unit axis (Rodrigues' formula). */
    private static double[][] rotationMatrix(Vec3 axis, double angle) {
        // Expects a unit axis; the angle is in radians and grows without bound, which sin and cos
        // handle.
        double cs = Math.cos(angle), sn = Math.sin(angle), t = 1 - cs;
        double x = axis.x, y = axis.y, z = axis.z;
        return new double[][] {
            {t * x * x + cs,     t * x * y - sn * z, t * x * z + sn * y},
            {t * x * y + sn * z, t * y * y + cs,     t * y * z - sn * x},
            {t * x * z - sn * y, t * y * z + sn * x, t * z * z + cs}};
    }

    /**
     * For a rotation matrix the transpose is its inverse.
     */
    private static double[][] transposeMatrix(double[][] m) {
        double[][] t = new double[3][3];
        for (int j = 0; j < 3; j++)
            for (int k = 0; k < 3; k++)
                t[j][k] = m[k][j];
        return t;
    }

    /**
     * Plain 3x3 row-major product a · b; the order matters, as rotations do not commute.
     */
    private static double[][] multiplyMatrices(double[][] a, double[][] b) {
        double[][] c = new double[3][3];
        for (int j = 0; j < 3; j++)
            for (int k = 0; k < 3; k++)
                c[j][k] = a[j][0] * b[0][k] + a[j][1] * b[1][k] + a[j][2] * b[2][k];
        return c;
    }

    /**
     * The OpenGL id of the block atlas, bound as Atlas in the world and wave passes.
     */
    private static int atlasTextureId() {
        return Minecraft.getInstance().getTextureManager()
                .getTexture(TextureAtlas.LOCATION_BLOCKS).getId();
    }

    /**
     * Order matters: the sprite UV array is filled in this order, four floats per name.
     */
    private static final String[] blockSpriteNames = {"grass_block_top", "grass_block_side", "dirt", "stone",
            "cobblestone", "coal_ore", "iron_ore", "diamond_ore", "deepslate", "oak_log",
            "oak_log_top", "sand", "gravel", "gold_ore", "oak_leaves", "andesite"};

    private static float[] spriteUvs() {
        // All zeros unless the atlas lookup below succeeds.
        float[] uvs = new float[blockSpriteNames.length * 4];
        // If the block atlas texture is not a TextureAtlas, the zeroed array is returned.
        if (!(Minecraft.getInstance().getTextureManager().getTexture(TextureAtlas.LOCATION_BLOCKS)
                instanceof TextureAtlas atlas)) {
            return uvs;
        }
        for (int i = 0; i < blockSpriteNames.length; i++) {
            TextureAtlasSprite sprite = atlas.getSprite(
                    ResourceLocation.withDefaultNamespace("block/" + blockSpriteNames[i]));
            // Stores u0, v0, u1, v1 for each name.
            uvs[i * 4] = sprite.getU0();
            uvs[i * 4 + 1] = sprite.getV0();
            uvs[i * 4 + 2] = sprite.getU1();
            uvs[i * 4 + 3] = sprite.getV1();
        }
        return uvs;
    }

    // =============================================================================================
    //  Shared uniform setup
    // =============================================================================================

    static void setCommonUniforms(Uniforms u, float time, float seed, boolean world) {
        // hole position relative to the camera
        Vec3 holePos = DevouredWorld.spawnDirection.scale(holeDistance);
        // The hole sits 1000 blocks from the camera along spawnDirection, so it stays at the same
        // place in the sky as the player moves.
        u.f4("Hole", (float) holePos.x, (float) holePos.y, (float) holePos.z, (float) holeRadius);

        // Called before the branch, so both world and sequence setups include it.
        HoleUniforms.apply(u);

        // In the world branch all values except W0.x and seed are fixed and the method returns
        // early.
        if (world) {
            // fixed settings for the in-world view
            u.f4("HoleN", (float) holeTilt.x, (float) holeTilt.y, (float) holeTilt.z, 1f);
            u.f4("Disk", 2.9f, 11f, 1f, 0.18f);
            u.f4("Flow", 0, 0, 0, 0.05f);
            u.f4("Lens", 0f, -1f, 0f, 0f);
            u.f4("Jet", 0.3f, 70f, 1.2f, 0f);
            u.f4("W0", time / 20f, seed, 1f, 0f);
            u.f4("W1", 1f, 0f, 1f, 0f);
            u.f4("W2", 1f, -1f, 0f, 0f);
            return;
        }

        // Outside the world branch, HoleN.w follows the timeline intensity instead of 1.
        u.f4("HoleN", (float) holeTilt.x, (float) holeTilt.y, (float) holeTilt.z, HoleTimeline.intensityAt(time));
        HoleTimeline.apply(time, false, HoleClientState.bind(u));
        // Ramps from 0 at tick 186 to 1 at 206.
        float ignite = smoothstep((time - 186f) / 20f);
        float pull = HoleTimeline.pullAt(time);
        float swallow = HoleTimeline.captureAt(time);
        // Rises 0.35 over ticks 212..252 plus 0.6 times pull; W1 caps it at 1.
        float flash = 0.35f * smoothstep((time - 212f) / 40f) + 0.6f * pull;
        float anomaly = HoleTimeline.intensityAt(time) * (1f - swallow);
        u.f4("W0", time / 20f, seed, 0f, 0f);
        u.f4("W1", ignite, Math.min(flash, 1f), anomaly, (float) Math.pow(pull, 1.2));
        // W2.y stays -1 before tick 410, then counts seconds past it; W2.z ramps over ticks
        // 396..402.
        u.f4("W2", 0f, time >= 410f ? (time - 410f) / 20f : -1f, smoothstep((time - 396f) / 6f), 0f);
    }

    /** Hole uniforms plus the timeline channels and the debris spiralling into the hole. */
    static void setWaveUniforms(Uniforms u, float time, Vec3 camera, Vec3 holeBase, double userDistance, float seed) {
        // Writes Hole, HoleN and the timeline state first; the W and chunk uniforms below are
        // added after.
        setHoleUniforms(u, time, camera, holeBase, userDistance);

        HoleUniforms.apply(u);

        // The timeline channels are read at t from HoleTimeline.timeAt, while flash and the chunk
        // arrays use the raw time.
        float t = HoleTimeline.timeAt(time);
        Vec3 objPos = Devourer.liftCenter(holeBase, userDistance);
        float flash = smoothstep((time - 186f) / 20f);
        float pull = HoleTimeline.pullAt(t);
        float swallow = HoleTimeline.captureAt(t);
        float warpFlash = 0.35f * smoothstep((t - 212f) / 40f) + 0.6f * pull;
        float anomaly = HoleTimeline.intensityAt(t) * (1f - swallow);
        // W0.w is 1 here and 0 in setCommonUniforms.
        u.f4("W0", time / 20f, seed, 0f, 1f);
        u.f4("W1", flash, Math.min(warpFlash, 1f) * 0.6f, anomaly, (float) Math.pow(pull, 1.2));
        float waveCarry = t >= 410f ? (t - 410f) / 20f : -1f;
        u.f4("W2", 0f, waveCarry, 0f, (float) radiusAt(time, userDistance)); // the front's own radius
        // Debris is built from the raw time, so pieces start at 344 and vanish at 400.
        float[][] ch = buildWaveChunkArrays(time, camera, holeBase, objPos, userDistance);
        u.glTexture("Atlas", atlasTextureId());
        u.vec4s("Sprite", spriteUvs());
        u.vec4s("ChunkP", ch[0]);
        u.vec4s("ChunkX", ch[1]);
        u.vec4s("ChunkY", ch[2]);
        u.vec4s("ChunkZ", ch[3]);
        u.vec4s("ChunkK", ch[4]);
    }

    /** Places the hole: moves it from the fixed sky position to its real position as the sequence goes on. */
    static void setHoleUniforms(Uniforms u, float time, Vec3 camera, Vec3 holeBase,
                                double distance) {
        // Sets the hole placement from the raw time and the timeline state from t.
        float t = HoleTimeline.timeAt(time);
        Vec3 objPos = Devourer.liftCenter(holeBase, distance);
        double height = Devourer.heightFor(distance);
        // A cubic ease over ticks 268..330: 0 at 268, 0.125 at 299 and 1 from 330.
        double v = Math.pow(Mth.clamp((time - 268f) / 62.0, 0.0, 1.0), 3);
        Vec3 cam = objPos.subtract(camera);
        double r = Math.max(cam.length(), 1);
        // Turns the hole direction from the fixed sky direction towards the real lifted position;
        // both are unit vectors, as slerp needs.
        Vec3 rd = slerp(DevouredWorld.spawnDirection, cam.scale(1 / r), v);
        // Interpolates distance in log space from 100000 down to the real distance, so it shrinks
        // evenly by ratio and not by blocks.
        double dist = Math.exp(Mth.lerp(v, Math.log(1e5), Math.log(r)));
        // At v 0 the angle is 8.5 degrees, the same as the fixed sky hole; at v 1 it is atan(2.6 *
        // height / r).
        double a = Math.exp(Mth.lerp(v, Math.log(Math.toRadians(8.5)), Math.log(Math.atan(2.6 * height / r))));
        Vec3 head = rd.scale(dist);
        // Applies the same tan/2.6 conversion as holeRadius; at v 1 it gives r * (2.6h/r) / 2.6 =
        // h, the height from Devourer.heightFor.
        u.f4("Hole", (float) head.x, (float) head.y, (float) head.z, (float) (dist * Math.tan(a) / 2.6));
        // Over ticks 268..298 the disk normal turns from the tilted sky normal to nearly straight
        // up.
        Vec3 diskN = slerp(holeTilt, new Vec3(0.087, 0.996, 0).normalize(), smoothstep((time - 268f) / 30f));
        u.f4("HoleN", (float) diskN.x, (float) diskN.y, (float) diskN.z, HoleTimeline.intensityAt(t));
        HoleTimeline.apply(t, false, HoleClientState.bind(u));
    }

    /** Spherical interpolation between unit vectors; returns {@code a} when they are (anti)parallel. */
    private static Vec3 slerp(Vec3 a, Vec3 b, double v) {
        // Clamped so rounding cannot push acos outside its domain.
        double cosine = Mth.clamp(a.dot(b), -1, 1);
        Vec3 ortho = b.subtract(a.scale(cosine));
        // Parallel or opposite vectors leave no plane to turn in, so a is returned.
        if (ortho.length() < 1.0e-9) return a;
        double ang = Math.acos(cosine) * v;
        // Walks v times the angle from a towards b; v 1 returns b for unit inputs, and values past
        // 1 keep turning.
        return a.scale(Math.cos(ang)).add(ortho.normalize().scale(Math.sin(ang)));
    }

    /**
     * Clamps first, so inputs outside 0..1 give 0 or 1; 0.5 maps to 0.5 and 0.25 to about 0.156.
     */
    private static float smoothstep(float x) {
        x = Mth.clamp(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /**
     * Assumes spawnDirection is a unit vector that is not vertical, so the cross product with the
     * Y axis gives a usable right vector.
     */
    private static Vec3 computeTiltedNormal() {
        Vec3 spawn = DevouredWorld.spawnDirection;
        Vec3 right = spawn.cross(new Vec3(0, 1, 0)).normalize();
        // Completes an orthonormal frame with spawn, so the up vector is perpendicular to the hole
        // direction.
        Vec3 up = right.cross(spawn).normalize();
        double t = Math.toRadians(8); // pitch up/down
        // Tips the up vector 8 degrees away from the hole direction, still at unit length.
        Vec3 tiltedUp = up.scale(Math.cos(t)).subtract(spawn.scale(Math.sin(t)));
        double rollRad = Math.toRadians(-17);
        double cos = Math.cos(rollRad);
        double sin = Math.sin(rollRad);
        // Rodrigues rotation of tiltedUp by -17 degrees about spawn, the roll; normalize removes
        // rounding drift.
        return tiltedUp.scale(cos).add(spawn.cross(tiltedUp).scale(sin))
                .add(spawn.scale(spawn.dot(tiltedUp) * (1 - cos))).normalize();
    }
}
