/*
 * Stand-in for the game's class net.minecraft.client.renderer.entity.ItemRenderer: draws an item stack with its model
 * (plain; not the game). A builtin/entity model hands the drawing to the item's custom renderer (Forge's
 * IClientItemExtensions, asked once per item through initializeClient); any other model is recorded as
 * `item <id> <context> model=<model>`, and the custom path as `item <id> <context> custom renderer`.
 */
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
  /** Full brightness, and the "no overlay" value of the game's overlay texture. */
  public static final int FULL_BRIGHT = 0xF000F0;
  public static final int NO_OVERLAY = 0xA0000;
  private static final IClientItemExtensions DEFAULT = new IClientItemExtensions() { };
  private final ModelManager models;
  private final BlockEntityWithoutLevelRenderer builtinRenderer;
  private final Map<Item, IClientItemExtensions> extensions = new HashMap<>();

  public ItemRenderer(ModelManager models, BlockEntityWithoutLevelRenderer builtinRenderer) {
    this.models = models;
    this.builtinRenderer = builtinRenderer;
  }

  /** The item's own model (its inventory variant). */
  public BakedModel getModel(ItemStack stack) {
    return models.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.m_41720_())));
  }

  /** Draws a stack with its own model (the hotbar, the hand). */
  public void renderStatic(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers) {
    if (stack.m_41619_()) return;
    m_115143_(stack, context, false, pose, buffers, FULL_BRIGHT, NO_OVERLAY, getModel(stack));
  }

  public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
      MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
    render(stack, context, leftHand, pose, buffers, packedLight, packedOverlay, model);
  }

  public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
      MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
    if (stack.m_41619_()) return;
    String what = "item " + BuiltInRegistries.ITEM.getKey(stack.m_41720_()) + " " + context.name().toLowerCase(java.util.Locale.ROOT);
    pose.pushPose();
    if (model.isCustomRenderer()) {
      RenderSystem.record(what + " custom renderer");
      BlockEntityWithoutLevelRenderer custom = extensionsOf(stack.m_41720_()).getCustomRenderer();
      (custom != null ? custom : builtinRenderer).m_108829_(stack, context, pose, buffers, packedLight, packedOverlay);
    } else {
      RenderSystem.record(what + " model=" + model);
    }
    pose.popPose();
  }

  private IClientItemExtensions extensionsOf(Item item) {
    return extensions.computeIfAbsent(item, i -> {
      IClientItemExtensions[] found = {DEFAULT};
      i.initializeClient(e -> found[0] = e);
      return found[0];
    });
  }
}
