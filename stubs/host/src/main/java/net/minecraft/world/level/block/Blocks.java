/* Stand-in for the game's class net.minecraft.world.level.block.Blocks: the vanilla blocks the stand-in's terrain and tests use (plain; not the game). */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * None of these blocks sets a sound, so all keep the stone default; the game's grass, dirt, sand,
 * log and leaves have their own.
 */
public final class Blocks {
  private Blocks() {}

  public static final Block AIR = register("air", new Block(Properties.of().noCollission().noLootTable().air().replaceable())
      .tag(BlockTags.REPLACEABLE));
  public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
  public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F))
      .tag(BlockTags.DIRT));
  public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)).tag(BlockTags.DIRT));
  public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F)));
  public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F)
      .noLootTable().pushReaction(PushReaction.BLOCK)));
  /**
   * This is a plain Block here, where the game's sand is a falling-block subclass.
   */
  public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F)));
  public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F))
      .tag(BlockTags.LOGS));
  public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.2F)
      .noOcclusion().pushReaction(PushReaction.DESTROY)).tag(BlockTags.LEAVES));
  /** The short plant ("grass" in 1.20.1): no collision, replaceable. */
  public static final Block GRASS = register("grass", new Block(Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak()
      .replaceable().pushReaction(PushReaction.DESTROY)).tag(BlockTags.REPLACEABLE));

  private static Block register(String name, Block block) {
    BuiltInRegistries.BLOCK.register(new ResourceLocation(name), block);
    return block;
  }
}
