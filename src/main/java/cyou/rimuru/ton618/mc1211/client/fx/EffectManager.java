/*
 * Owns the static list of live client effects and the shared state they feed. Casts come in
 * through onSkillPacket and addEffect. tick advances and retires effects, recomputes sound muting
 * from the last camera position and decays the impact shake. renderWorld collects post passes and
 * screen FX from in-range effects into one PostFxRenderer call. applyShake, renderOverlay and
 * renderHud read the intensity, lastShake and cameraPos left by tick and renderWorld, and clear
 * resets all of it when the level is gone.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1211.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.mc1211.client.render.PostPass;
import cyou.rimuru.rimulib.mc1211.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1211.client.text.Overlay;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * A registry of active clientside {@link Effect}s. Owns their lifetime, the camera
 * shake, sound muting and the shared post-FX renderer they feed.
 */
public final class EffectManager {
    /** Cap on concurrent effects; the oldest is evicted past this. */
    private static final int MAX_ACTIVE = 24;
    /**
     * Kept in insertion order, so index 0 is the oldest; lookups scan from the end to find the
     * newest first.
     */
    private static final List<Effect> effects = new ArrayList<>();
    // The shared fullscreen-FX renderer and the matrices it renders with.
    private static final PostFxRenderer postRenderer = new PostFxRenderer("ton618");
    /**
     * Reused every frame; renderWorld resets it before any effect writes into it.
     */
    private static final ScreenFx screenFx = new ScreenFx();
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix4f modelView = new Matrix4f();
    // Camera position of the last rendered frame.
    private static Vec3 cameraPos = Vec3.ZERO;
    // Whether sound sources are currently muted by a nearby effect.
    private static boolean soundsMuted = false;
    /**
     * Impact shake in [0,1]. It decays by 0.035 per tick, so a full hit fades to zero in about 29
     * ticks.
     */
    private static float intensity = 0f;
    /**
     * The raw screen shake of the last rendered frame, before it is blended with intensity.
     */
    private static float lastShake = 0f;

    private EffectManager() {
    }

    // ---- packet intake ----

    /** Client side of the skill packet: starts the skill's effect locally. */
    public static void onSkillPacket(SpellFxPacket packet) {
        // Only Ton618Skill indices start anything; a null or any other skill fails the instanceof
        // test and the packet is ignored.
        if (SkillSet.byIndex("ton618", packet.skillIndex()) instanceof Ton618Skill skill) {
            HoleClientState.start(skill, packet);
        }
    }

    public static void addEffect(Effect effect) {
        // Eviction is from the front. With 24 effects active, adding one removes index 0 and runs
        // its onRemove first.
        while (effects.size() >= MAX_ACTIVE) {
            Effect oldest = effects.remove(0);
            oldest.onRemove();
        }
        effects.add(effect);
    }

    // ---- ticking ----

    /** Per client tick: advances effects, mute state, shake decay and banners. */
    public static void tick(Minecraft mc) {
        ClientLevel level = mc.level;
        if (level == null) {
            // Without a level there is nothing to draw against, so every effect and all shared
            // state is dropped.
            clear();
            return;
        }
        // ticks++ runs inside these calls, so isFinished() sees this tick immediately.
        for (var it = effects.iterator(); it.hasNext(); ) {
            Effect effect = it.next();
            effect.advance(mc, level);
            if (effect.isFinished()) {
                // Removing through the iterator keeps the loop valid; onRemove runs only after the
                // effect has left the list.
                it.remove();
                effect.onRemove();
            }
        }
        RewindFx.tick(mc);
        // Mute while any effect touches the camera position.
        boolean shouldMute = false;
        for (Effect effect : effects) {
            // cameraPos comes from the last rendered frame, so the mute state lags the camera by
            // up to one frame.
            shouldMute |= effect.touches(cameraPos);
        }
        setSoundsMuted(shouldMute);
        // Decay per tick, so the shake length does not depend on framerate.
        intensity = Math.max(0f, intensity - 0.035f);
        // Banner pop-ups expire.
        SkillBanner.tick();
    }

    /** Drops all effects and resets cutscene, mute and shake state. */
    public static void clear() {
        CutsceneDirector.clear();
        // A copy is iterated, so an onRemove that touches the list cannot break the loop.
        for (Effect effect : List.copyOf(effects)) {
            effect.onRemove();
        }
        effects.clear();
        HoleClientState.resetAll();
        setSoundsMuted(false);
        intensity = 0f;
        lastShake = 0f;
    }

    private static void setSoundsMuted(boolean mute) {
        // Returning early when nothing changed keeps the volumes from being pushed again every
        // tick.
        if (mute == soundsMuted) {
            return;
        }
        soundsMuted = mute;
        Minecraft mc = Minecraft.getInstance();
        // Re-apply every source's volume so the new mute state takes effect.
        for (SoundSource source : SoundSource.values()) {
            // Pushes each source's configured volume again, so the sound manager picks up the new
            // state.
            mc.getSoundManager().updateSourceVolume(source, mc.options.getSoundSourceVolume(source));
        }
    }

    /**
     * While muted, every source except players and master is silenced; ambient
     * stays audible inside the hole dimension.
     */
    public static boolean isSourceSilenced(SoundSource source) {
        // A null source is never silenced, and nothing is silenced while unmuted.
        if (!soundsMuted || source == null) {
            return false;
        }
        return source != SoundSource.PLAYERS && source != SoundSource.MASTER
                && !(source == SoundSource.AMBIENT && RewindFx.isInHoleDimension(Minecraft.getInstance()));
    }

    /**
     * The trail sample of the newest effect on {@code entityId} that has one, or null.
     */
    public static Anchor sampleEffect(int entityId, float partialTick) {
        // Scans from newest to oldest and skips effects on the same entity that return no trail,
        // falling back to older ones.
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effect effect = effects.get(i);
            if (effect.getEntityId() == entityId) {
                Anchor sample = effect.sampleTrail(partialTick);
                if (sample != null) {
                    return sample;
                }
            }
        }
        return null;
    }

    /** Newest live effect of a skill, or null. */
    public static Effect findBySkill(Skill skill) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            // Skills are compared by identity.
            if (effects.get(i).skill == skill) {
                return effects.get(i);
            }
        }
        return null;
    }

    /** Camera shake from an effect's origin, attenuated by distance to the camera. */
    public static void addShakeFrom(Vec3 origin, float magnitude, double within) {
        // Linear falloff with distance.
        float near = (float) Mth.clamp(1.0 - cameraPos.distanceTo(origin) / within, 0.0, 1.0);
        intensity = Math.min(1f, intensity + magnitude * near);
    }

    // ---- rendering ----

    /** Captures this frame's matrices. */
    public static void setMatrices(Matrix4f projectionMatrix, Matrix4f modelViewMatrix) {
        // The values are copied into this class's own matrices, so the caller can go on reusing
        // its instances.
        projection.set(projectionMatrix);
        modelView.set(modelViewMatrix);
    }

    /** Per-frame world render: collects post passes and screen FX, then renders them. */
    public static void renderWorld(Camera camera, float partialTick) {
        setMatrices(RenderSystem.getProjectionMatrix(), RenderSystem.getModelViewMatrix());
        Minecraft mc = Minecraft.getInstance();
        // Updated before the early exit, so tick's mute check always has the latest camera
        // position.
        cameraPos = camera.getPosition();
        boolean inHoleDim = RewindFx.isInHoleDimension(mc);
        if (effects.isEmpty() && intensity <= 0f && !CutsceneDirector.active() && !inHoleDim) {
            // Zeroing lastShake here means applyShake stops once intensity has also reached zero.
            lastShake = 0f;
            return;
        }
        FrameContext frame = new FrameContext(mc, partialTick, cameraPos);
        List<PostPass> posts = new ArrayList<>();
        screenFx.reset();
        if (inHoleDim) {
            RewindFx.addWorldPasses(frame, posts);
            RewindFx.applyScreenFx(screenFx, partialTick);
        }
        for (Effect effect : effects) {
            // Skip effects out of range of the camera.
            if (effect.getTarget().distanceTo(cameraPos) <= effect.getRange()) {
                effect.addPostPasses(frame, posts);
                effect.applyScreenFx(frame, screenFx);
            }
        }
        if (inHoleDim) {
            // Added after the effects' passes.
            RewindFx.addVhsPass(frame, posts);
        }
        // Applied only after every pass has been collected, including the VHS pass added last.
        HoleUniforms.apply(posts, screenFx);
        // Keep the raw shake for the camera, then blend in the decaying impact intensity.
        lastShake = screenFx.shake;
        // Example: raw shake 0.5 and intensity 0.6 give 0.2 + 0.126 = 0.326.
        screenFx.shake = Math.min(1f, screenFx.shake * 0.4f + intensity * intensity * 0.35f);
        if (!posts.isEmpty() || !screenFx.idle()) {
            // Seconds from the level's game time plus the partial tick.
            long dayTime = mc.level == null ? 0L : mc.level.getGameTime() % 24000L;
            postRenderer.render(posts, screenFx, modelView, projection, (dayTime + partialTick) / 20f);
        }
    }

    /**
     * Applies this frame's camera shake: small yaw/pitch sways plus a roll, scaled
     * by {@link #intensity} and the last frame's screen shake.
     */
    public static void applyShake(PoseStack pose, float partialTick) {
        // Example: intensity 0.5 and lastShake 0.4 give a force of 0.25 + 0.1 = 0.35.
        float force = intensity * intensity + lastShake * 0.25f;
        if (force <= 1e-4f) {
            return;
        }
        // Incommensurate sine "noise" - cheap and not seeded.
        float t = (System.nanoTime() % 100_000_000_000L) / 1_000_000_000f;
        float yaw = (float) (Math.sin(t * 37.0) * 0.6 + Math.sin(t * 61.0) * 0.4) * 2.6f * force;
        float pitch = (float) (Math.sin(t * 43.0 + 1.3) * 0.6 + Math.sin(t * 71.0) * 0.4) * 2.2f * force;
        float roll = (float) Math.sin(t * 29.0 + 0.7) * 3.0f * force;
        // Roll is applied first, then pitch, then yaw; changing the order changes how the axes
        // combine.
        pose.mulPose(Axis.ZP.rotationDegrees(roll));
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
    }

    /** Overlay pass of the hole effects. */
    public static void renderOverlay(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        FrameContext frame = new FrameContext(mc, partialTick, cameraPos);
        Overlay.begin(graphics);
        for (Effect effect : effects) {
            // Only HoleClientState effects draw in the overlay pass.
            if (effect instanceof HoleClientState holeClientState) {
                holeClientState.renderOverlay(graphics, frame);
            }
        }
        Overlay.end(graphics);
    }

    /** HUD pass of all effects, plus the hole dimension's HUD while inside it. */
    public static void renderHud(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        FrameContext frame = new FrameContext(mc, partialTick, cameraPos);
        Overlay.begin(graphics);
        for (Effect effect : effects) {
            effect.renderHud(graphics, frame);
        }
        Overlay.end(graphics);
        // The dimension HUD gets its own begin/end pair, drawn after every effect's HUD.
        if (RewindFx.isInHoleDimension(mc)) {
            Overlay.begin(graphics);
            RewindFx.drawHud(graphics, frame);
            Overlay.end(graphics);
        }
    }

    // ---- accessors for effect renderers ----

    /** Camera position of the last rendered frame. */
    public static Vec3 getCameraPos() {
        return cameraPos;
    }

    /** Asks the shared renderer to warm one post-FX program. */
    public static boolean warmProgram(String name) {
        return postRenderer.warm(name);
    }

    /** Drops the loaded post-FX programs. */
    public static void clearPrograms() {
        postRenderer.clearPrograms();
    }

}
