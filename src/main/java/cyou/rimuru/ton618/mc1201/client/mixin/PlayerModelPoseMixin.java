/*
 * Once the player model's own pose has been set, overrides two model parts with angles sampled
 * from FxManager for that entity. The placement's scale is used as the blend weight, so the
 * effect's strength governs how far the parts move.
 */
package cyou.rimuru.ton618.mc1201.client.mixin;

import cyou.rimuru.ton618.mc1201.client.fx.FxManager;
import cyou.rimuru.ton618.mc1201.client.fx.Placement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
abstract class PlayerModelPoseMixin {

	@Inject(
			method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
			at = @At("TAIL")
	)
	private void ton618$castPose(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final CallbackInfo info) {

		final Placement placement = FxManager.sampleEffect(entity.m_19879_(), Minecraft.m_91087_().m_91296_());

		// A missing placement or a scale of zero or less keeps the model's own pose.
		if (placement == null || placement.scale() <= 0.0F) {
			return;
		}

		// The cast through Object is required because the mixin class is not declared as the
		// target type.
		final HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
		final float weight = placement.scale();

		// The first part takes the placement's x, y and z as its pitch, yaw and roll, while the
		// second takes its pitch, yaw and roll.
		apply(model.f_102811_, placement.x(), placement.y(), placement.z(), weight);
		apply(model.f_102812_, placement.pitch(), placement.yaw(), placement.roll(), weight);
	}

	private static void apply(final ModelPart part, final float pitch, final float yaw, final float roll, final float weight) {
		// A NaN pitch marks a part to leave alone: its yaw and roll are skipped too.
		if (Float.isNaN(pitch)) {
			return;
		}

		part.f_104203_ = Mth.m_14179_(weight, part.f_104203_, pitch);
		part.f_104204_ = Mth.m_14179_(weight, part.f_104204_, yaw);
		part.f_104205_ = Mth.m_14179_(weight, part.f_104205_, roll);
	}
}
