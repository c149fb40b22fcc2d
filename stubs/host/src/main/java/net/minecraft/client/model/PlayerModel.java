/*
 * Stand-in for the game's class net.minecraft.client.model.PlayerModel: the humanoid pose of a player (plain; not the game).
 * m_6973_ / setupAnim is a mixin target of both branches; the renderer calls m_6973_, which calls setupAnim.
 */
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
  private final boolean slim;

  public PlayerModel(boolean slim) {
    this.slim = slim;
  }

  @Override
  public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
      float headPitch) {
    setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
  }

  /** The humanoid pose; the game also copies it onto the sleeves and jacket, which the stand-in does not have. */
  @Override
  public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
      float headPitch) {
    super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
  }

}
