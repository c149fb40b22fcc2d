/* Stand-in for the game's class net.minecraft.network.chat.Style: colour and text formats (plain; not the game). */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

/**
 * Keeps only a colour and five format flags, without the game's click event, hover event,
 * insertion or font, and its toString shows only the colour, bold and italic.
 */
public final class Style {
  public static final Style EMPTY = new Style(null, false, false, false, false, false);

  private final TextColor color;
  private final boolean bold;
  private final boolean italic;
  private final boolean underlined;
  private final boolean strikethrough;
  private final boolean obfuscated;

  private Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
    this.color = color;
    this.bold = bold;
    this.italic = italic;
    this.underlined = underlined;
    this.strikethrough = strikethrough;
    this.obfuscated = obfuscated;
  }

  public Style withColor(TextColor c) {
    return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
  }

  public Style withBold(boolean b) {
    return new Style(color, b, italic, underlined, strikethrough, obfuscated);
  }

  public Style withItalic(boolean b) {
    return new Style(color, bold, b, underlined, strikethrough, obfuscated);
  }

  /** A colour replaces the colour, a format adds itself, RESET clears everything. */
  public Style applyFormat(ChatFormatting f) {
    return switch (f) {
      case BOLD -> withBold(true);
      case ITALIC -> withItalic(true);
      case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
      case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
      case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
      case RESET -> EMPTY;
      default -> withColor(TextColor.fromLegacyFormat(f));
    };
  }

  public boolean isEmpty() {
    return this.equals(EMPTY);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Style s && Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
        && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
  }

  @Override
  public int hashCode() {
    return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
  }

  @Override
  public String toString() {
    return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
  }
}
