/*
 * Draws the held TON 618 item: in GUI slots it shows the icon model, and everywhere else it draws
 * a single shader-driven quad that bobs, spins its virtual axis over time and grows while the
 * local player's own TON 618 effect opens. register wires everything up. It installs the item's
 * custom renderer, asks for the icon model to be loaded, and loads the shader, storing it in
 * heldHoleShaderInstance. renderItem is the per-frame entry point. computeHoleStrength turns the
 * effect's tick into a 0..1 strength, and renderHole builds a viewer-facing basis and emits four
 * corners through emitCorner.
 */
package cyou.rimuru.ton618.mc1201.client.item;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import cyou.rimuru.ton618.mc1201.client.fx.FxManager;
import cyou.rimuru.ton618.mc1201.client.fx.SkillEffect;
import cyou.rimuru.ton618.mc1201.hole.Ton618Skill;
import cyou.rimuru.ton618.mc1201.magic.SkillItem;

import java.io.IOException;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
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
 * Renders the held black hole item: the flat icon model in GUIs, otherwise a shader-drawn
 * quad whose size grows while the player's own TON 618 effect is opening.
 */
public final class HeldHoleRenderer {
	public static final ResourceLocation heldHoleShader = new ResourceLocation("ton618", "held_hole");
	public static final ResourceLocation iconModel = new ResourceLocation("ton618", "item/ton_618_icon");

	/**
	 * Stays null until the shader registration callback runs; renderItem draws nothing outside the
	 * GUI until then, and the render type's shader supplier reads this field each time.
	 */
	static ShaderInstance heldHoleShaderInstance;
	private static final RenderType heldHoleRenderType = HeldHoleRenderType.create();
	/**
	 * Half-width of the quad in the item's scaled space; after the 0.0625 scale in renderItem, 7.5
	 * units become about 0.47.
	 */
	private static final float quadSize = 7.5F;

	/**
	 * Starts at Long.MIN_VALUE so the first tick seen always differs and resets startTime.
	 */
	private static long lastTick = Long.MIN_VALUE;
	private static long startTime;

	public static void register(IEventBus bus) {
		HeldHoleRenderer held = new HeldHoleRenderer();
		// The renderer is created lazily on the first getCustomRenderer call and reused
		// afterwards, and every draw is routed to the shared held instance.
		SkillItem.clientExtensions = t -> t.accept(new IClientItemExtensions() {
			private BlockEntityWithoutLevelRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				if (renderer == null) {
					final Minecraft minecraft = Minecraft.m_91087_();

					renderer = new BlockEntityWithoutLevelRenderer(minecraft.m_167982_(), minecraft.m_167973_()) {
						@Override
						public void m_108829_(
								final ItemStack stack,
								final ItemDisplayContext displayContext,
								final PoseStack poseStack,
								final MultiBufferSource buffer,
								final int packedLight,
								final int packedOverlay) {

							held.renderItem(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
						}
					};
				}

				return renderer;
			}
		});

		bus.addListener((ModelEvent.RegisterAdditional event) -> event.register(iconModel));
		bus.addListener((RegisterShadersEvent event) -> {
			try {
				event.registerShader(
						new ShaderInstance(
								event.getResourceProvider(),
								heldHoleShader,
								DefaultVertexFormat.f_85819_
						),
						instance -> heldHoleShaderInstance = instance
				);

			} catch (final IOException exception) {
				// A shader that cannot be read aborts registration with an unchecked exception
				// instead of leaving heldHoleShaderInstance silently null.
				throw new IllegalStateException("The held black holes shader did not load", exception);
			}
		});
	}

	public void renderItem(
			final ItemStack stack,
			final ItemDisplayContext displayContext,
			final PoseStack poseStack,
			final MultiBufferSource buffer,
			final int packedLight,
			final int packedOverlay) {

		final Minecraft minecraft = Minecraft.m_91087_();

		// GUI slots never use the shader quad; the pose changes made here are undone before the
		// early return.
		if (displayContext == ItemDisplayContext.GUI) {
			poseStack.m_85836_();
			poseStack.m_252880_(0.5F, 0.5F, 0.5F);

			minecraft.m_91291_().m_115143_(
					stack,
					displayContext,
					false,
					poseStack,
					buffer,
					packedLight,
					packedOverlay,
					minecraft.m_91304_().getModel(iconModel)
			);

			poseStack.m_85849_();
			return;
		}

		if (heldHoleShaderInstance == null) {
			return;
		}

		// Milliseconds are wrapped to one hour before conversion, so time stays within 0..3600
		// seconds and every animation jumps once when it wraps.
		final float time = Util.m_137550_() % 3600000L / 1000.0F;
		final float holeStrength = computeHoleStrength();

		final boolean firstPerson = displayContext.m_269069_();
		final boolean fixed = displayContext == ItemDisplayContext.FIXED;

		poseStack.m_85836_();

		// The centre bobs vertically by ±0.03 at 1.7 rad/s, and the 1/16 scale that follows maps
		// the quad's units into item space.
		poseStack.m_252880_(0.5F, 0.5F + (0.03F * Mth.m_14031_(time * 1.7F)), 0.5F);
		poseStack.m_85841_(0.0625F, 0.0625F, 0.0625F);

		final PoseStack.Pose pose = poseStack.m_85850_();
		renderHole(pose, buffer.m_6299_(heldHoleRenderType), time, holeStrength, firstPerson, fixed);

		poseStack.m_85849_();
	}

	/**
	 * Returns 0 with no local player, no TON 618 effect, an effect owned by another entity, or a
	 * tick past 80. Otherwise the whole tick plus the clamped sub-tick fraction ramps up over 5
	 * and back down from 50 to 80. For example, tick 2 with 25 ms since the tick changed gives
	 * progress 2.5, opening 0.5 and strength 0.5. Tick 65 gives a closing of about 0.5, so
	 * strength is about 0.5.
	 */
	private static float computeHoleStrength() {
		final Minecraft minecraft = Minecraft.m_91087_();

		if (minecraft.f_91074_ == null) {
			return 0.0F;
		}

		final SkillEffect effect = FxManager.findEffect(Ton618Skill.TON_618);

		if (effect == null || effect.getEntityId() != minecraft.f_91074_.m_19879_() || effect.getTick() > 80) {
			return 0.0F;
		}

		final long now = Util.m_137550_();

		// startTime is reset whenever the tick value changes, so the fraction added below measures
		// the time since the latest tick, capped at 1.
		if (effect.getTick() != lastTick) {
			lastTick = effect.getTick();
			startTime = now;
		}

		final float progress = effect.getTick() + Mth.m_14036_((now - startTime) / 50.0F, 0.0F, 1.0F);
		final float opening = Mth.m_14036_(progress / 5.0F, 0.0F, 1.0F);
		final float closing = Mth.m_14036_((progress - 50.0F) / 30.0F, 0.0F, 1.0F);

		return opening * (1.0F - closing);
	}

	private static void renderHole(
			final PoseStack.Pose pose,
			final VertexConsumer buffer,
			final float time,
			final float strength,
			final boolean firstPerson,
			final boolean fixed) {
		// First-person items use the pose alone; everything else is combined with the model-view matrix.
		final Matrix4f modelMatrix = firstPerson
				? new Matrix4f(pose.m_252922_())
				: new Matrix4f(RenderSystem.getModelViewMatrix()).mul(pose.m_252922_());

		// Fixed items use a constant basis; otherwise the basis follows the viewer in item-local space.
		final Matrix4f viewToLocal = new Matrix4f(modelMatrix).invert();
		// The view position in item-local space is the origin carried through the inverse, so
		// normalising it gives the direction toward the viewer.
		final Vector3f toViewer = fixed
				? new Vector3f(0.0F, 0.0F, 1.0F)
				: viewToLocal.transformPosition(new Vector3f()).normalize();
		final Vector3f viewUpLocal = fixed
				? new Vector3f(0.0F, 1.0F, 0.0F)
				: viewToLocal.transformDirection(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
		final Vector3f right = new Vector3f(viewUpLocal).cross(toViewer);

		// When view-up is parallel to toViewer, their cross product collapses to zero, so a fixed
		// X axis keeps the basis usable.
		if (right.lengthSquared() < 1.0E-6F) {
			right.set(1.0F, 0.0F, 0.0F);
		}

		right.normalize();

		final Vector3f up = new Vector3f(toViewer).cross(right).normalize();
		// The axis leans 14°±4° from local Y, oscillating at 0.31 rad/s, and circles around Y at
		// 0.22 rad/s.
		final float tiltAngle = (float) Math.toRadians(14.0 + (4.0 * Math.sin(time * 0.31)));
		final float spinAngle = time * 0.22F;
		final Vector3f localAxis = new Vector3f(
				(float) (Math.sin(tiltAngle) * Math.cos(spinAngle)),
				(float) Math.cos(tiltAngle),
				(float) (Math.sin(tiltAngle) * Math.sin(spinAngle))
		).normalize();
		// azimuth / elevation of the hole axis about the viewer / right / up basis.
		final float elevation = (float) Math.asin(Mth.m_14036_(localAxis.dot(toViewer), -1.0F, 1.0F));
		final float azimuth = (float) Math.atan2(localAxis.dot(right), localAxis.dot(up));
		// Elevation lies in [-π/2, π/2] and azimuth in [-π, π], so these mappings place both
		// values in 0..1; the clamps only guard against rounding.
		final float beamX = Mth.m_14036_(0.5F + (elevation / 3.1415927F), 0.0F, 1.0F);
		final float beamY = Mth.m_14036_(0.5F + (azimuth / 6.2831855F), 0.0F, 1.0F);
		// Strength 1 enlarges the quad by 15 percent, from 7.5 to 8.625.
		final float size = quadSize * (1.0F + (0.15F * strength));
		final Vector3f origin = new Vector3f();

		// Corners run counter-clockwise in the right/up plane with u/v at ±1, and every corner
		// carries the same beamX, beamY and strength for the shader.
		emitCorner(pose, buffer, origin, right, up, -size, -size, -1.0F, -1.0F, beamX, beamY, strength);
		emitCorner(pose, buffer, origin, right, up, size, -size, 1.0F, -1.0F, beamX, beamY, strength);
		emitCorner(pose, buffer, origin, right, up, size, size, 1.0F, 1.0F, beamX, beamY, strength);
		emitCorner(pose, buffer, origin, right, up, -size, size, -1.0F, 1.0F, beamX, beamY, strength);
	}

	private static void emitCorner(
			final PoseStack.Pose pose,
			final VertexConsumer buffer,
			final Vector3fc origin,
			final Vector3fc right,
			final Vector3fc up,
			final float x,
			final float y,
			final float u,
			final float v,
			final float beamX,
			final float beamY,
			final float strength) {

		// Each corner is offset from origin along right by x and along up by y, then passed with
		// the pose matrix.
		buffer.m_252986_(
						pose.m_252922_(),
						origin.x() + (right.x() * x) + (up.x() * y),
						origin.y() + (right.y() * x) + (up.y() * y),
						origin.z() + (right.z() * x) + (up.z() * y)
				)
				.m_7421_(u, v)
				.m_85950_(beamX, beamY, strength, 1.0F)
				.m_5752_();
	}

	private static final class HeldHoleRenderType extends RenderType {
		private HeldHoleRenderType() {
			super("", DefaultVertexFormat.f_85819_, VertexFormat.Mode.QUADS, 0, false, false, () -> {
			}, () -> {
			});
		}

		/**
		 * Living inside a RenderType subclass makes the protected factory and nested state classes
		 * reachable. The shader shard reads heldHoleShaderInstance through a supplier, so it picks
		 * up the instance loaded later.
		 */
		static RenderType create() {
			return RenderType.m_173215_(
					"ton618_held_hole",
					DefaultVertexFormat.f_85819_,
					VertexFormat.Mode.QUADS,
					256,
					false,
					true,
					CompositeState.m_110628_()
							.m_173292_(new ShaderStateShard(() -> heldHoleShaderInstance))
							.m_110685_(RenderStateShard.f_110139_)
							.m_110661_(RenderStateShard.f_110110_)
							.m_110687_(RenderStateShard.f_110115_)
							.m_110691_(false)
			);
		}
	}
}
