/* Stand-in for the game's class net.minecraft.world.entity.player.Inventory: 36 slots (0-8 the hotbar), the off hand, the selected slot (plain; not the game). */
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
  public static final int INVENTORY_SIZE = 36;
  public static final int SLOT_OFFHAND = 40;

  public final Player player;
  public final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
  public final ItemStack[] offhand = {ItemStack.EMPTY};
  public int selected;

  public Inventory(Player player) {
    this.player = player;
    Arrays.fill(items, ItemStack.EMPTY);
  }

  public static boolean isHotbarSlot(int slot) {
    return slot >= 0 && slot < 9;
  }

  public ItemStack getSelected() {
    return isHotbarSlot(selected) ? items[selected] : ItemStack.EMPTY;
  }

  /** Slots 0-35 the main inventory, 40 the off hand; others are empty. */
  public ItemStack getItem(int slot) {
    if (slot >= 0 && slot < INVENTORY_SIZE) return items[slot];
    return slot == SLOT_OFFHAND ? offhand[0] : ItemStack.EMPTY;
  }

  public void setItem(int slot, ItemStack stack) {
    if (slot >= 0 && slot < INVENTORY_SIZE) items[slot] = stack;
    else if (slot == SLOT_OFFHAND) offhand[0] = stack;
  }

  /** Copies every slot and the selection from another inventory. */
  public void replaceWith(Inventory other) {
    for (int i = 0; i < INVENTORY_SIZE; i++) items[i] = other.items[i].copy();
    offhand[0] = other.offhand[0].copy();
    selected = other.selected;
  }
}
