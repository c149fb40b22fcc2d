/*
 * Stand-in for the game's class net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer: the renderer of items drawn
 * by code (plain; not the game). The host calls m_108829_, which calls renderByItem.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
  protected final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
  protected final EntityModelSet entityModelSet;

  public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
    this.blockEntityRenderDispatcher = dispatcher;
    this.entityModelSet = models;
  }

  public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
      int packedLight, int packedOverlay) {
    renderByItem(stack, context, pose, buffers, packedLight, packedOverlay);
  }

  /** The game draws vanilla block-entity items here; none are drawn in the stand-in. */
  public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
      int packedLight, int packedOverlay) {
  }
}
