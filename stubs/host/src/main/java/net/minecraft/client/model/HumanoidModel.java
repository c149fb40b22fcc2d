/*
 * Stand-in for the game's class net.minecraft.client.model.HumanoidModel: head, body and limbs posed from an entity's walk
 * and look (plain; not the game). The arms carry both their 1.20.1 and 1.21.1 names (the same parts).
 */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
  public final ModelPart head = new ModelPart();
  public final ModelPart body = new ModelPart();
  public final ModelPart rightArm = new ModelPart();
  public final ModelPart f_102811_ = rightArm;
  public final ModelPart leftArm = new ModelPart();
  public final ModelPart f_102812_ = leftArm;
  public final ModelPart rightLeg = new ModelPart();
  public final ModelPart leftLeg = new ModelPart();

  /** The walk cycle and head look of the game's humanoid pose (without swimming, riding or attack swings). */
  public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    float rad = (float) Math.PI / 180F;
    head.setRotation(headPitch * rad, netHeadYaw * rad, 0F);
    body.setRotation(0F, 0F, 0F);
    float swing = limbSwing * 0.6662F;
    rightArm.setRotation((float) Math.cos(swing + Math.PI) * 2F * limbSwingAmount * 0.5F, 0F,
        (float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F);
    leftArm.setRotation((float) Math.cos(swing) * 2F * limbSwingAmount * 0.5F, 0F,
        -((float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F));
    rightLeg.setRotation((float) Math.cos(swing) * 1.4F * limbSwingAmount, 0F, 0F);
    leftLeg.setRotation((float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount, 0F, 0F);
  }

  public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
      float headPitch) {
    m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
  }
}
