/*
 * Stand-in for the game's class net.minecraft.world.item.Item: an item type with rarity,
 * name and the overridable use / hover text (the SRG name calls the official one, so either override
 * takes effect) (plain; not the game).
 */
package net.minecraft.world.item;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.extensions.IForgeItem;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Item implements ItemLike, IForgeItem {
  private static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

  private final Rarity rarity;
  private final boolean fireResistant;
  private String descriptionId;

  public Item(Properties properties) {
    // The stack size from the properties is not kept, unlike the game's Item, which keeps it as
    // the item's maximum stack size.
    this.rarity = properties.rarity;
    this.fireResistant = properties.fireResistant;
  }

  /** The block's item, or air. */
  public static Item byBlock(Block block) {
    return BY_BLOCK.getOrDefault(block, Items.AIR);
  }

  static void registerBlockItem(Block block, Item item) {
    BY_BLOCK.put(block, item);
  }

  @Override
  public Item asItem() {
    return this;
  }

  /** Right-click with this item; passes by default. */
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    // This always passes, while the game's Item starts eating when the item is food.
    return InteractionResultHolder.pass(player.m_21120_(hand));
  }

  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    return use(level, player, hand);
  }

  /** Extra tooltip lines (1.21.1 signature). */
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
  }

  public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    appendHoverText(stack, TooltipContext.of(level), tooltip, flag);
  }

  /** "item.<ns>.<path>" from the registry id. */
  public String getDescriptionId() {
    if (descriptionId == null) descriptionId = Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this));
    return descriptionId;
  }

  public String m_5524_() {
    return getDescriptionId();
  }

  public String getDescriptionId(ItemStack stack) {
    return m_5524_();
  }

  public Component getDescription() {
    return Component.translatable(m_5524_());
  }

  public Component getName(ItemStack stack) {
    return Component.translatable(getDescriptionId(stack));
  }

  public Rarity getRarity(ItemStack stack) {
    return rarity;
  }

  @Override
  public String toString() {
    return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
  }

  /** 1.21.1: what a tooltip may look up; the stand-in keeps the level (null off-world). */
  public interface TooltipContext {
    Level level();

    static TooltipContext of(Level level) {
      return () -> level;
    }
  }

  public static class Properties {
    int maxStackSize = 64;
    Rarity rarity = Rarity.COMMON;
    boolean fireResistant;

    public Properties stacksTo(int size) {
      this.maxStackSize = size;
      return this;
    }

    public Properties m_41487_(int size) {
      return stacksTo(size);
    }

    public Properties rarity(Rarity rarity) {
      this.rarity = rarity;
      return this;
    }

    public Properties m_41497_(Rarity rarity) {
      return rarity(rarity);
    }

    public Properties fireResistant() {
      this.fireResistant = true;
      return this;
    }

    public Properties m_41486_() {
      return fireResistant();
    }
  }
}
