/* Stand-in for the game's class net.minecraft.client.resources.model.ModelResourceLocation: a model id and its variant (plain). */
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
  public static final String INVENTORY_VARIANT = "inventory";
  public static final String STANDALONE_VARIANT = "standalone";

  public static ModelResourceLocation inventory(ResourceLocation id) {
    return new ModelResourceLocation(id, INVENTORY_VARIANT);
  }

  @Override
  public String toString() {
    return id + "#" + variant;
  }
}
