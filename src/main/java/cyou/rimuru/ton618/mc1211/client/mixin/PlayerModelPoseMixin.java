/*
 * Runs after PlayerModel.setupAnim. It samples EffectManager's Anchor for the entity at the
 * current partial tick and, if the anchor's scale is positive, lerps both arms toward angles read
 * from it. The anchor's x, y and z are used as the right arm's rotations, and its pitch, yaw and
 * roll as the left arm's, all assigned to ModelPart rotations.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import cyou.rimuru.ton618.mc1211.client.fx.Anchor;
import cyou.rimuru.ton618.mc1211.client.fx.EffectManager;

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

/**
 * Casting pose for the player model: while an effect provides arm angles for the entity, the arms
 * are blended toward them by its scale. Applied at TAIL so setupAnim's own animation drives the rest.
 */
@Mixin(PlayerModel.class)
abstract class PlayerModelPoseMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
        at = @At("TAIL"))
    private void ton618$castPose(final LivingEntity entity, final float limbSwing, final float limbSwingAmount,
                                 final float ageInTicks, final float netHeadYaw, final float headPitch,
                                 final CallbackInfo callback) {
        // Sampling with the frame's partial tick keeps the pose smooth between ticks.
        final Anchor anchor =
            EffectManager.sampleEffect(entity.getId(), Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true));
        // With no anchor or a non-positive scale, the vanilla pose set by setupAnim stays
        // untouched.
        if (anchor == null || anchor.scale() <= 0.0F) {
            return;
        }
        //playermodel is humanoidmodel
        final HumanoidModel model = (HumanoidModel) (Object) this;
        // Scale is the lerp factor, and Mth.lerp does not clamp it: 0.5 moves halfway, and values
        // above 1 overshoot the target.
        final float blend = anchor.scale();
        PlayerModelPoseMixin.apply(model.rightArm, anchor.x(), anchor.y(), anchor.z(), blend);
        PlayerModelPoseMixin.apply(model.leftArm, anchor.pitch(), anchor.yaw(), anchor.roll(), blend);
    }

    /** Lerps the part toward the given angles; NaN means "leave the part alone". */
    private static void apply(final ModelPart part, final float x, final float y, final float z, final float blend) {
        // Only x is checked, so a NaN there leaves all three axes of that arm alone.
        if (Float.isNaN(x)) {
            return;
        }
        // Example: xRot 0, target −1.5 and blend 0.5 give −0.75.
        part.xRot = Mth.lerp(blend, part.xRot, x);
        part.yRot = Mth.lerp(blend, part.yRot, y);
        part.zRot = Mth.lerp(blend, part.zRot, z);
    }
}
