/* Stand-in for the game's enum net.minecraft.world.item.Rarity: item rarity and its name colour (plain; not the game). */
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

public enum Rarity {
  COMMON(ChatFormatting.WHITE), UNCOMMON(ChatFormatting.YELLOW), RARE(ChatFormatting.AQUA), EPIC(ChatFormatting.LIGHT_PURPLE);

  public final ChatFormatting color;

  Rarity(ChatFormatting color) {
    this.color = color;
  }
}
