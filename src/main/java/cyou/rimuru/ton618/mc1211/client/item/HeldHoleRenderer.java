/*
 * Draws the held black-hole item. register installs a custom item renderer through
 * ClientItemRegistry and adds two mod-bus listeners: one registers the standalone icon model, and
 * one compiles the held-hole shader into the static shader field. renderInHand splits on display
 * context. The GUI draws the icon model through the normal item renderer, and every other context
 * builds one camera-facing quad in renderHole and adds it to a translucent render type bound to
 * that shader. Outside the GUI nothing is drawn until the shader event has run. getEffectStrength
 * keeps static timing state, shared by all calls, that grows and tints the quad while the local
 * player's TON 618 effect is active.
 */
package cyou.rimuru.ton618.mc1211.client.item;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import cyou.rimuru.ton618.mc1211.client.fx.Effect;
import cyou.rimuru.ton618.mc1211.client.fx.EffectManager;
import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1211.magic.ClientItemRegistry;

import java.io.IOException;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Renders the held black hole: outside the GUI a shader-drawn quad that faces the viewer, in the
 * GUI a flat standalone icon model.
 */
public final class HeldHoleRenderer {
    /** Id of the core shader that draws the held hole. */
    public static final ResourceLocation HELD_HOLE_LOCATION =
        ResourceLocation.fromNamespaceAndPath("ton618", "held_hole");
    /** The icon model shown in the GUI. */
    public static final ResourceLocation ICON_LOCATION =
        ResourceLocation.fromNamespaceAndPath("ton618", "item/ton_618_icon");
    /**
     * Standalone variant of the icon model; getModel can only return it after register's
     * ModelEvent.RegisterAdditional listener has added it.
     */
    private static final ModelResourceLocation MODEL_LOCATION =
        new ModelResourceLocation(ICON_LOCATION, "standalone");
    /** The shader instance (null until the shader event registers it). */
    static ShaderInstance shader;
    /**
     * Built once when the class loads; its shader state reads the shader field through a supplier
     * at draw time, so it can exist before the shader is compiled.
     */
    private static final RenderType RENDER_TYPE = HeldHoleType.createRenderType();
    /** Half the edge length of the quad, in item pixels. */
    private static final float QUAD_HALF_SIZE = 7.5F;

    /**
     * Must run during mod setup, before the model and shader events fire; it overwrites
     * initializeClient, and the one renderer instance serves every stack.
     */
    public static void register(final IEventBus modBus) {
        final HeldHoleRenderer renderer = new HeldHoleRenderer();
        ClientItemRegistry.initializeClient = consumer -> consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer blockRenderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is created on first use, so Minecraft's block entity dispatcher and
                // entity models are read then rather than at registration.
                if (this.blockRenderer == null) {
                    final Minecraft minecraft = Minecraft.getInstance();
                    this.blockRenderer = new BlockEntityWithoutLevelRenderer(
                        minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels()) {
                        @Override
                        public void renderByItem(final ItemStack stack, final ItemDisplayContext context,
                                                 final PoseStack poseStack, final MultiBufferSource bufferSource,
                                                 final int packedLight, final int packedOverlay) {
                            // Every display context of the item is forwarded to renderInHand,
                            // which picks the GUI icon or the shader quad.
                            renderer.renderInHand(stack, context, poseStack, bufferSource, packedLight, packedOverlay);
                        }
                    };
                }
                return this.blockRenderer;
            }
        });
        modBus.addListener((ModelEvent.RegisterAdditional event) ->
            event.register(HeldHoleRenderer.MODEL_LOCATION));
        // The shader is built with POSITION_TEX_COLOR to match RENDER_TYPE's format and the
        // vertices addCornerVertex writes.
        modBus.addListener((RegisterShadersEvent event) -> {
            try {
                event.registerShader(
                    new ShaderInstance(event.getResourceProvider(), HELD_HOLE_LOCATION,
                        DefaultVertexFormat.POSITION_TEX_COLOR),
                    instance -> HeldHoleRenderer.shader = instance);
            } catch (final IOException exception) {
                // A missing or broken shader stops resource loading instead of leaving shader null
                // without notice.
                throw new IllegalStateException("The held black holes shader did not load", exception);
            }
        });
    }

    public void renderInHand(final ItemStack stack, final ItemDisplayContext context, final PoseStack poseStack,
                             final MultiBufferSource buffer, final int packedLight, final int packedOverlay) {
        final Minecraft minecraft = Minecraft.getInstance();
        // The GUI path uses only the icon model, shifted to the cube centre, so icons show even
        // before the shader has loaded.
        if (context == ItemDisplayContext.GUI) {
            poseStack.pushPose();
            poseStack.translate(0.5F, 0.5F, 0.5F);
            minecraft.getItemRenderer().render(stack, context, false, poseStack, buffer, packedLight, packedOverlay,
                minecraft.getModelManager().getModel(HeldHoleRenderer.MODEL_LOCATION));
            poseStack.popPose();
            return;
        }
        // Without a compiled shader the render type has nothing to draw with, so non-GUI contexts
        // draw nothing.
        if (HeldHoleRenderer.shader == null) {
            return;
        }
        // seconds, wrapped every hour to keep the float precise
        final float time = (Util.getMillis() % 3_600_000L) / 1000.0F;
        // pull is 0 with no effect and at most 1 at the effect's peak; it widens the quad and goes
        // to the shader in the blue channel.
        final float pull = getEffectStrength();
        final boolean firstPerson = context.firstPerson();
        final boolean fixed = context == ItemDisplayContext.FIXED;
        poseStack.pushPose();
        // centre of the item cube, with a slight bob
        poseStack.translate(0.5F, 0.5F + 0.03F * Mth.sin(time * 1.7F), 0.5F);
        // After this scale one unit is one item pixel, so QUAD_HALF_SIZE 7.5 gives a quad 15 px
        // wide.
        poseStack.scale(0.0625F, 0.0625F, 0.0625F); // the cube is 16 px wide
        HeldHoleRenderer.renderHole(poseStack.last(), buffer.getBuffer(HeldHoleRenderer.RENDER_TYPE),
            time, pull, firstPerson, fixed);
        poseStack.popPose();
    }

    /**
     * Envelope of the local player's TON 618 effect: ramps up over the first 5 ticks and fades out
     * between ticks 50 and 80. The real clock interpolates between ticks.
     */
    private static long lastEffectAge = Long.MIN_VALUE;
    /**
     * Wall-clock time at which lastEffectAge last changed; the gap since then supplies the
     * fraction between ticks.
     */
    private static long lastChangeMillis;

    /**
     * Builds t as ticks plus the fraction of a 50 ms tick that has passed, capped at 1, then
     * multiplies the ramp by the fade. Example: ticks 3 and 25 ms since the change give t 3.5 and
     * 0.7·1 = 0.7. Ticks 65 give a fade of 1 − 15/30 = 0.5. Beyond 80 ticks it returns 0.
     */
    private static float getEffectStrength() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return 0.0F;
        }
        final Effect effect = EffectManager.findBySkill(Ton618Skill.TON_618);
        // Only an effect cast by the local player counts; another entity's TON 618 leaves pull at
        // 0.
        if (effect == null || effect.getEntityId() != minecraft.player.getId() || effect.getTicks() > 80) {
            return 0.0F;
        }
        final long now = Util.getMillis();
        // Only a new tick count restarts the clock, so the fraction climbs from 0 at each tick.
        // The first call always restarts it because lastEffectAge starts at Long.MIN_VALUE.
        if (effect.getTicks() != HeldHoleRenderer.lastEffectAge) {
            HeldHoleRenderer.lastEffectAge = effect.getTicks();
            HeldHoleRenderer.lastChangeMillis = now;
        }
        final float t = effect.getTicks() + Mth.clamp((now - HeldHoleRenderer.lastChangeMillis) / 50.0F, 0.0F, 1.0F);
        return Mth.clamp(t / 5.0F, 0.0F, 1.0F) * (1.0F - Mth.clamp((t - 50.0F) / 30.0F, 0.0F, 1.0F));
    }

    /**
     * Builds a right/up/forward basis facing the eye in model space, encodes a spinning axis as a
     * single UV, and emits four vertices around the origin.
     */
    private static void renderHole(final PoseStack.Pose pose, final VertexConsumer buffer, final float time,
                                   final float pull, final boolean firstPerson, final boolean fixed) {
        // In first person the pose alone is taken as the full transform; in other contexts
        // RenderSystem's model-view matrix is prepended to it.
        final Matrix4f modelMatrix = firstPerson
            ? new Matrix4f(pose.pose())
            : new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.pose());
        // Transforming the zero vector by the inverse gives the eye's position relative to the
        // quad centre, which becomes forward.
        final Matrix4f inverse = new Matrix4f(modelMatrix).invert();
        // direction from the quad to the eye, and the camera's up, in model space
        final Vector3f forward = fixed
            ? new Vector3f(0.0F, 0.0F, 1.0F)
            : inverse.transformPosition(new Vector3f()).normalize();
        // Item frames use fixed axes, so a framed hole always faces +Z and does not turn toward
        // the camera.
        final Vector3f worldUp = fixed
            ? new Vector3f(0.0F, 1.0F, 0.0F)
            : inverse.transformDirection(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
        // The cross product is near zero when forward lies along worldUp; the X-axis fallback
        // keeps normalize from producing NaN.
        final Vector3f right = new Vector3f(worldUp).cross(forward);
        if (right.lengthSquared() < 1.0E-6F) {
            right.set(1.0F, 0.0F, 0.0F); // straight up/down camera
        }
        right.normalize();
        // up is recomputed so the three axes are orthonormal even when worldUp is not
        // perpendicular to forward.
        final Vector3f up = new Vector3f(forward).cross(right).normalize();
        // a slowly wobbling, spinning axis; its latitude/longitude relative to the view goes to the UV
        final float tilt = (float) Math.toRadians(14.0 + 4.0 * Math.sin(time * 0.31));
        final float spin = time * 0.22F;
        final Vector3f spinAxis = new Vector3f(
            (float) (Math.sin(tilt) * Math.cos(spin)),
            (float) Math.cos(tilt),
            (float) (Math.sin(tilt) * Math.sin(spin))).normalize();
        // latitude lies in [−π/2, π/2] and longitude in [−π, π], so u and v each span 0 to 1. An
        // axis pointing straight at the eye gives u = 1, and one along up gives u = 0.5, v = 0.5.
        // All four corners share this UV.
        final float latitude = (float) Math.asin(Mth.clamp(spinAxis.dot(forward), -1.0F, 1.0F));
        final float longitude = (float) Math.atan2(spinAxis.dot(right), spinAxis.dot(up));
        final float u = Mth.clamp(0.5F + latitude / Mth.PI, 0.0F, 1.0F);
        final float v = Mth.clamp(0.5F + longitude / (2.0F * Mth.PI), 0.0F, 1.0F);
        // corners: (-1,-1) (1,-1) (1,1) (-1,1)
        final float half = HeldHoleRenderer.QUAD_HALF_SIZE * (1.0F + 0.15F * pull);
        // The origin, which the earlier translate placed at the cube centre.
        final Vector3f center = new Vector3f();
        // Corners run around the quad in the right/up plane; the red and green channels carry cx
        // and cy, and blue carries pull. NO_CULL keeps the quad visible whichever way it winds.
        HeldHoleRenderer.addCornerVertex(pose, buffer, center, right, up, -half, -half, -1.0F, -1.0F, u, v, pull);
        HeldHoleRenderer.addCornerVertex(pose, buffer, center, right, up, half, -half, 1.0F, -1.0F, u, v, pull);
        HeldHoleRenderer.addCornerVertex(pose, buffer, center, right, up, half, half, 1.0F, 1.0F, u, v, pull);
        HeldHoleRenderer.addCornerVertex(pose, buffer, center, right, up, -half, half, -1.0F, 1.0F, u, v, pull);
    }

    /**
     * Position is center + right·rightOffset + up·upOffset, and addVertex applies the pose to it.
     */
    private static void addCornerVertex(final PoseStack.Pose pose, final VertexConsumer buffer,
                                        final Vector3fc center, final Vector3fc right, final Vector3fc up,
                                        final float rightOffset, final float upOffset,
                                        final float cx, final float cy, final float u, final float v,
                                        final float pull) {
        buffer.addVertex(pose,
                center.x() + right.x() * rightOffset + up.x() * upOffset,
                center.y() + right.y() * rightOffset + up.y() * upOffset,
                center.z() + right.z() * rightOffset + up.z() * upOffset)
            .setUv(u, v).setColor(cx, cy, pull, 1.0F);
    }

    /** Subclass only to reach RenderType's protected factory and shards. */
    private static final class HeldHoleType extends RenderType {
        private HeldHoleType() {
            super("", DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS,
                0, false, false, () -> {
            }, () -> {
            });
        }

        /**
         * A translucent quad type with a 256-byte buffer and sort-on-upload enabled, no crumbling
         * and no outline. With culling off, both faces show.
         */
        static RenderType createRenderType() {
            return RenderType.create("ton618_held_hole", DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS, 256, false, true,
                RenderType.CompositeState.builder()
                    .setShaderState(new ShaderStateShard(() -> HeldHoleRenderer.shader))
                    .setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY)
                    .setCullState(RenderType.NO_CULL)
                    // colour only, no depth writes
                    .setWriteMaskState(RenderType.COLOR_WRITE)
                    .createCompositeState(false));
        }
    }
}
