/* Stand-in for the game's class net.minecraft.world.item.CreativeModeTabs: vanilla tab keys and the tabs themselves (plain; not the game). */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
  private CreativeModeTabs() {}

  public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
  public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
  public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
  public static final ResourceKey<CreativeModeTab> f_256797_ = COMBAT;

  static {
    // These tabs list only a few items, and tools and utilities none, unlike the game's full tabs.
    register(BUILDING_BLOCKS, "itemGroup.buildingBlocks", Items.STONE,
        CreativeModeTab.builder().displayItems((p, out) -> {
          out.accept(Items.STONE);
          out.accept(Items.GRASS_BLOCK);
          out.accept(Items.DIRT);
          out.accept(Items.COBBLESTONE);
          out.accept(Items.SAND);
          out.accept(Items.OAK_LOG);
        }));
    register(TOOLS_AND_UTILITIES, "itemGroup.tools", Items.STICK, CreativeModeTab.builder().displayItems((p, out) -> {}));
    register(COMBAT, "itemGroup.combat", Items.DIAMOND_SWORD,
        CreativeModeTab.builder().displayItems((p, out) -> out.accept(Items.DIAMOND_SWORD)));
  }

  private static ResourceKey<CreativeModeTab> key(String name) {
    return ResourceKey.create(Registries.CREATIVE_MODE_TAB, new ResourceLocation(name));
  }

  private static void register(ResourceKey<CreativeModeTab> key, String title, Item icon, CreativeModeTab.Builder builder) {
    BuiltInRegistries.CREATIVE_MODE_TAB.register(key.location(),
        builder.title(Component.translatable(title)).icon(() -> new ItemStack(icon)).build());
  }

  /** Loads the class, which registers the vanilla tabs. */
  public static void bootstrap() {
  }
}
