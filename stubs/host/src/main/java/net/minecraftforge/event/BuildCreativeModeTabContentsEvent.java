/* Stand-in for Forge's class net.minecraftforge.event.BuildCreativeModeTabContentsEvent: mods add items to a tab. */
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
  private final ResourceKey<CreativeModeTab> tabKey;
  private final List<ItemLike> entries;

  /** The event adds to the given list, the tab's contents. */
  public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemLike> entries) {
    this.tabKey = tabKey;
    this.entries = entries;
  }

  public ResourceKey<CreativeModeTab> getTabKey() {
    return tabKey;
  }

  @Override
  public void accept(ItemLike item) {
    entries.add(item);
  }
}
