/* Stand-in for the game's record net.minecraft.world.level.dimension.DimensionType: the height range and looks of a dimension (plain; a subset of the game's fields). */
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, int minY, int height,
    int logicalHeight, ResourceLocation effectsLocation, float ambientLight) {
  public static final ResourceLocation OVERWORLD_EFFECTS = new ResourceLocation("overworld");
  public static final ResourceLocation NETHER_EFFECTS = new ResourceLocation("the_nether");
  public static final ResourceLocation END_EFFECTS = new ResourceLocation("the_end");

  public static final DimensionType DEFAULT_OVERWORLD =
      new DimensionType(OptionalLong.empty(), true, false, -64, 384, 384, OVERWORLD_EFFECTS, 0.0F);

}
