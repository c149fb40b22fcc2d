/* Stand-in for the game's class net.minecraft.world.item.Items: the vanilla items of the stand-in's blocks and two plain items (plain; not the game). */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.resources.ResourceLocation;

public final class Items {
  private Items() {}

  public static final Item AIR = block(Blocks.AIR);
  public static final Item STONE = block(Blocks.STONE);
  public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
  public static final Item DIRT = block(Blocks.DIRT);
  public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
  public static final Item BEDROCK = block(Blocks.BEDROCK);
  public static final Item SAND = block(Blocks.SAND);
  public static final Item OAK_LOG = block(Blocks.OAK_LOG);
  public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
  public static final Item GRASS = block(Blocks.GRASS);
  public static final Item STICK = register("stick", new Item(new Item.Properties()));
  /**
   * A plain item that only stacks to one in this stub, whereas the game's diamond sword is a sword
   * item with a diamond tier and attack damage.
   */
  public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));

  private static Item block(Block block) {
    return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
  }

  private static Item register(String name, Item item) {
    BuiltInRegistries.ITEM.register(new ResourceLocation(name), item);
    return item;
  }
}
