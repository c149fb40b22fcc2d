/* Stand-in for the game's class net.minecraft.tags.BlockTags: the block tags tested (plain; not the game). */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Only these few tags exist here; the game's BlockTags defines many more.
 */
public final class BlockTags {
  private BlockTags() {}

  public static final TagKey<Block> LEAVES = create("leaves");
  public static final TagKey<Block> f_13035_ = LEAVES;
  public static final TagKey<Block> LOGS = create("logs");
  public static final TagKey<Block> f_13106_ = LOGS;
  public static final TagKey<Block> REPLACEABLE = create("replaceable");
  public static final TagKey<Block> DIRT = create("dirt");

  private static TagKey<Block> create(String name) {
    return TagKey.create(Registries.BLOCK, new ResourceLocation(name));
  }
}
