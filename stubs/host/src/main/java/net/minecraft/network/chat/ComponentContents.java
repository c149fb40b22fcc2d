/* Stand-in for the game's interface net.minecraft.network.chat.ComponentContents: what a component says (plain; not the game). */
package net.minecraft.network.chat;

public interface ComponentContents {
  /** The plain text of these contents (translations resolved). */
  String text();
}
