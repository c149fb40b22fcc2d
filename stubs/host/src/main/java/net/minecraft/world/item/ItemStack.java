/* Stand-in for the game's class net.minecraft.world.item.ItemStack: an item with a count and an optional tag (plain; not the game). */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
  public static final ItemStack EMPTY = new ItemStack((ItemLike) null);

  private final Item item;
  private int count;
  private CompoundTag tag;

  public ItemStack(ItemLike item) {
    this(item, 1);
  }

  public ItemStack(ItemLike item, int count) {
    this.item = item == null ? null : item.asItem();
    this.count = count;
  }

  public boolean isEmpty() {
    return this == EMPTY || item == null || item == Items.AIR || count <= 0;
  }

  public boolean m_41619_() {
    return isEmpty();
  }

  public Item getItem() {
    return isEmpty() ? Items.AIR : item;
  }

  public Item m_41720_() {
    return getItem();
  }

  public int getCount() {
    return isEmpty() ? 0 : count;
  }

  public void setCount(int count) {
    if (this != EMPTY) this.count = count;
  }

  public ItemStack copy() {
    return copyWithCount(getCount());
  }

  public ItemStack copyWithCount(int n) {
    if (isEmpty()) return EMPTY;
    ItemStack out = new ItemStack(item, n);
    if (tag != null) out.tag = tag.copy();
    return out;
  }

  public boolean hasTag() {
    return tag != null && !tag.isEmpty();
  }

  public CompoundTag getTag() {
    return tag;
  }

  public void setTag(CompoundTag tag) {
    this.tag = tag;
  }

  /** Runs the item's use (through the SRG name, which calls the official one). */
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    return getItem().m_7203_(level, player, hand);
  }

  public Rarity getRarity() {
    return getItem().getRarity(this);
  }

  public Component getHoverName() {
    return getItem().getName(this);
  }

  public Component getDisplayName() {
    // Brackets the hover name and colours it by rarity, even for an empty stack. The game's
    // version skips the colour for empty stacks, italicises custom names and adds an item hover
    // event; none of that happens in this stub.
    MutableComponent name = Component.literal("[").append(getHoverName()).append("]");
    return name.withStyle(getRarity().color);
  }

  @Override
  public String toString() {
    return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
  }
}
