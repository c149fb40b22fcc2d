/*
 * Holds up to 24 active skill effects. They are advanced each client tick and drawn through world
 * post passes, screen effects and HUD overlays. renderWorld captures cameraPos, and tick's mute
 * check, addTrauma and the overlay contexts reuse it, so all of them see the last rendered frame's
 * position. Trauma rises with nearby impacts, decays per tick and is mixed with each frame's
 * effect shake to drive applyShake.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1201.client.text.Overlay;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.ton618.mc1201.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1201.net.SpellFxPacket;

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
 * Client-side registry, driver and render hooks for skill effects.
 */
public final class FxManager {
    private static final int MAX_EFFECTS = 24;
    private static final List<SkillEffect> effects = new ArrayList<>();
    private static final PostFxRenderer postRenderer = new PostFxRenderer("ton618");
    private static final ScreenFx screenFx = new ScreenFx();
    private static final Matrix4f modelView = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();
    private static Vec3 cameraPos = Vec3.f_82478_;

    private static float trauma;
    private static float shake;
    private static boolean muted;

    private FxManager() {}

    public static void handleSkillPacket(SpellFxPacket packet) {
        // The packet's skill index is looked up in the "ton618" set, and only a Ton618Skill
        // result spawns a hole.
        if (SkillSet.byIndex("ton618", packet.skill()) instanceof Ton618Skill skill) {
            BlackHoleEffect.spawn(skill, packet);
        }
    }

    public static void addEffect(SkillEffect effect) {
        while (effects.size() >= MAX_EFFECTS) effects.remove(0).onRemove();
        effects.add(effect);
    }

    public static void tick(Minecraft minecraft) {
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            clear();
            return;
        }
        // An explicit iterator lets finished effects be removed during the loop.
        var iterator = effects.iterator();
        while (iterator.hasNext()) {
            SkillEffect effect = iterator.next();
            effect.advance(minecraft, level);
            if (effect.isFinished()) {
                iterator.remove();
                effect.onRemove();
            }
        }
        TimeWarpFx.tick(minecraft);
        boolean inside = false;
        // The camera counts as inside if any effect contains it. The position is the one from the
        // last renderWorld.
        for (SkillEffect effect : effects) inside |= effect.contains(cameraPos);
        updateMute(inside);
        // Trauma drops by 0.035 per tick, so a full 1.0 reaches zero after about 29 ticks.
        trauma = Math.max(0F, trauma - 0.035F);
        SkillBanner.tickBanners();
    }

    public static void clear() {
        CutsceneDirector.clear();
        // The callbacks run on a snapshot, so the effects list is only cleared afterwards.
        for (SkillEffect effect : List.copyOf(effects)) effect.onRemove();
        effects.clear();
        BlackHoleEffect.reset();
        updateMute(false);
        trauma = 0F;
        shake = 0F;
    }

    private static void updateMute(boolean inside) {
        // Only a change in state does anything. Every category's volume is then re-applied from
        // the options.
        if (inside == muted) return;
        muted = inside;
        Minecraft mc = Minecraft.m_91087_();
        for (SoundSource source : SoundSource.values()) {
            mc.m_91106_().m_120358_(source, mc.f_91066_.m_92147_(source));
        }
    }

    public static boolean shouldMute(SoundSource source) {
        // While muted, all sounds except player and master sounds are silenced. Ambient sounds are
        // also kept while the player is in the hole. A null source is never muted.
        return muted && source != null && source != SoundSource.PLAYERS && source != SoundSource.MASTER
                && (source != SoundSource.AMBIENT || !TimeWarpFx.isInHole(Minecraft.m_91087_()));
    }

    public static Placement sampleEffect(int entityId, float partialTick) {
        // The search runs newest first. A match whose sampleRay returns null is skipped, so an
        // older effect with the same id can still answer.
        for (int i = effects.size() - 1; i >= 0; --i) {
            SkillEffect effect = effects.get(i);
            if (effect.getEntityId() == entityId) {
                Placement placement = effect.sampleRay(partialTick);
                if (placement != null) return placement;
            }
        }
        return null;
    }

    public static SkillEffect findEffect(Skill skill) {
        for (int i = effects.size() - 1; i >= 0; --i) {
            if (effects.get(i).skill == skill) return effects.get(i);
        }
        return null;
    }

    public static void addTrauma(Vec3 center, float intensity, double maxDistance) {
        // Linear falloff: at 25 of 100 blocks the factor is 0.75, so intensity 0.6 adds 0.45, and
        // the total is capped at 1.
        float falloff = (float) Mth.m_14008_(1.0 - cameraPos.m_82554_(center) / maxDistance, 0.0, 1.0);
        trauma = Math.min(1F, trauma + intensity * falloff);
    }

    /** Stores this frame's matrices for the post pass, then renders the frame's world effects. */
    public static void setMatrices(Matrix4f mv, Matrix4f proj) {
        modelView.set(mv);
        projection.set(proj);
        // PostFx feeds the matrices once per frame, so this is where the frame's passes are drawn.
        Minecraft minecraft = Minecraft.m_91087_();
        renderWorld(minecraft.f_91063_.m_109153_(), minecraft.m_91296_());
    }

    public static void renderWorld(Camera camera, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        cameraPos = camera.m_90583_();
        boolean devoured = TimeWarpFx.isInHole(minecraft);
        // With nothing to draw, the frame returns early and shake is zeroed, leaving applyShake
        // only the trauma term.
        if (effects.isEmpty() && trauma <= 0F && !CutsceneDirector.active() && !devoured) {
            shake = 0F;
            return;
        }

        RenderContext context = new RenderContext(minecraft, partialTick, cameraPos);
        List passes = new ArrayList<>();
        screenFx.reset();

        if (devoured) {
            TimeWarpFx.addWorldPasses(context, passes);
            TimeWarpFx.applyScreenFx(screenFx, partialTick);
        }
        for (SkillEffect effect : effects) {
            // Effects farther from the camera than their max distance add no passes or screen
            // effects.
            if (effect.getEndPos().m_82554_(cameraPos) > effect.getMaxDistance()) continue;
            effect.addPostPasses(context, passes);
            effect.applyScreenFx(context, screenFx);
        }

        // VHS passes are appended after the effect passes, so they come last in the list.
        if (devoured) TimeWarpFx.addVhsPasses(context, passes);
        FxPipeline.apply(passes, screenFx);
        // shake keeps the unscaled value for applyShake. For example, effect shake 0.5 with trauma
        // 0.6 becomes 0.2 + 0.36 × 0.35 ≈ 0.33.
        shake = screenFx.shake;
        // keep this frame's effect shake, then blend in the decaying trauma
        screenFx.shake = Math.min(1F, screenFx.shake * 0.4F + trauma * trauma * 0.35F);
        if (passes.isEmpty() && screenFx.idle()) return;
        // The day time wraps at 24000, so the shader clock cycles over 1200 seconds, and it is 0
        // with no level.
        long time = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_() % 24000L;
        float seconds = (time + partialTick) / 20F;
        postRenderer.render(passes, screenFx, projection, modelView, seconds);
    }

    public static void applyShake(PoseStack pose, float partialTick) {
        // Squaring trauma keeps light hits faint: trauma 0.5 contributes only 0.25.
        float power = trauma * trauma + shake * 0.25F;
        if (power <= 0.0001F) return;
        // Taking nanoTime modulo 100 seconds keeps the float small enough to stay precise inside
        // the sines.
        float time = (System.nanoTime() % 100_000_000_000L) / 1_000_000_000F;
        // layered sines for a handheld-style shake
        float yaw = (float) (Math.sin(time * 37.0) * 0.6 + Math.sin(time * 61.0) * 0.4) * 2.6F * power;
        float roll = (float) (Math.sin(time * 43.0 + 1.3) * 0.6 + Math.sin(time * 71.0) * 0.4) * 2.2F * power;
        float pitch = (float) Math.sin(time * 29.0 + 0.7) * 3.0F * power;
        pose.m_252781_(Axis.f_252403_.m_252977_(pitch));
        pose.m_252781_(Axis.f_252529_.m_252977_(roll));
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
    }

    public static void renderOverlay(GuiGraphics graphics, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        RenderContext context = new RenderContext(minecraft, partialTick, cameraPos);
        Overlay.begin(graphics);
        for (SkillEffect effect : effects) {
            // Only black-hole effects draw in this overlay pass.
            if (effect instanceof BlackHoleEffect hole) hole.renderHud(graphics, context);
        }
        Overlay.end(graphics);
    }

    public static void renderAll(GuiGraphics graphics, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        RenderContext context = new RenderContext(minecraft, partialTick, cameraPos);
        Overlay.begin(graphics);
        for (SkillEffect effect : effects) effect.renderHud(graphics, context);
        Overlay.end(graphics);
        // The time-warp HUD is drawn in its own overlay begin/end pair, after all effect HUDs.
        if (TimeWarpFx.isInHole(minecraft)) {
            Overlay.begin(graphics);
            TimeWarpFx.renderHud(graphics, context);
            Overlay.end(graphics);
        }
    }

    public static Vec3 getCameraPos() { return cameraPos; }

    public static boolean warmProgram(String name) {
        return postRenderer.warm(name);
    }

    public static void clearShaders() {
        postRenderer.clearPrograms();
    }
}
