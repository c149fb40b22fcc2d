/* Stand-in for the game's record net.minecraft.network.chat.contents.LiteralContents: plain text (plain; not the game). */
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
  public static final LiteralContents EMPTY = new LiteralContents("");
}
