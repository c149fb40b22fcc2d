/* Stand-in for the game's class net.minecraft.world.item.CreativeModeTab: a creative tab with title, icon and display items (plain; not the game). */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

import java.util.function.Supplier;

public class CreativeModeTab {
  private final Component displayName;
  private final DisplayItemsGenerator displayItemsGenerator;

  CreativeModeTab(Builder builder) {
    this.displayName = builder.displayName;
    this.displayItemsGenerator = builder.displayItemsGenerator;
  }

  /** Forge's builder (no row or column). */
  public static Builder builder() {
    return new Builder();
  }

  public Component getDisplayName() {
    return displayName;
  }

  /** Runs the tab's generator into the output. */
  public void buildContents(Output output) {
    displayItemsGenerator.accept(new ItemDisplayParameters(false), item -> {
      output.accept(item);
    });
  }

  public static class Builder {
    private Component displayName = Component.empty();
    private DisplayItemsGenerator displayItemsGenerator = (params, output) -> {};

    public Builder title(Component title) {
      this.displayName = title;
      return this;
    }

    public Builder m_257941_(Component title) {
      return title(title);
    }

    public Builder icon(Supplier<ItemStack> icon) {
      return this;
    }

    public Builder m_257737_(Supplier<ItemStack> icon) {
      return icon(icon);
    }

    public Builder displayItems(DisplayItemsGenerator generator) {
      this.displayItemsGenerator = generator;
      return this;
    }

    public Builder m_257501_(DisplayItemsGenerator generator) {
      return displayItems(generator);
    }

    public CreativeModeTab build() {
      return new CreativeModeTab(this);
    }

    public CreativeModeTab m_257652_() {
      return build();
    }
  }

  @FunctionalInterface
  public interface DisplayItemsGenerator {
    void accept(ItemDisplayParameters parameters, Output output);
  }

  /** The game's record also carries the enabled features and registry lookups. */
  public record ItemDisplayParameters(boolean hasPermissions) {
  }

  public enum TabVisibility {
    PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
  }

  /** Where a generator puts items; one way in here: accept(ItemLike). */
  @FunctionalInterface
  public interface Output {
    void accept(ItemLike item);

    default void m_246326_(ItemLike item) {
      accept(item);
    }
  }
}
