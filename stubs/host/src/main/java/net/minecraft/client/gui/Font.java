/* Stand-in for the game's class net.minecraft.client.gui.Font: text metrics, 6 px per character and 9 px lines (plain). */
package net.minecraft.client.gui;

public class Font {
  public static final int CHAR_WIDTH = 6;
  public final int lineHeight = 9;
  public final int f_92710_ = lineHeight;

  public int m_92895_(String text) {
    return width(text);
  }

  /** Width in GUI pixels; formatting codes (section sign and the letter after it) take no room. */
  public int width(String text) {
    if (text == null) return 0;
    int n = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
        i++;
      } else if (!Character.isLowSurrogate(text.charAt(i))) {
        n++;
      }
    }
    return n * CHAR_WIDTH;
  }
}
