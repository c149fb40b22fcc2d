/* Stand-in for the game's class net.minecraft.network.chat.TextColor: an RGB text colour (plain; not the game). */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
  private final int value;
  private final String name;

  private TextColor(int value, String name) {
    this.value = value & 0xFFFFFF;
    this.name = name;
  }

  /** Null for formats that are not colours. */
  public static TextColor fromLegacyFormat(ChatFormatting f) {
    return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
  }

  public String serialize() {
    return name != null ? name : String.format("#%06X", value);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextColor t && t.value == value;
  }

  @Override
  public int hashCode() {
    return value;
  }

  @Override
  public String toString() {
    return serialize();
  }
}
