/* Stand-in for the game's interface net.minecraft.network.chat.Component: chat text made of contents, style and siblings (plain; not the game). */
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.List;

public interface Component extends Message {
  ComponentContents getContents();

  List<Component> getSiblings();

  /** The plain text: this component's contents, then every sibling's. */
  @Override
  default String getString() {
    StringBuilder sb = new StringBuilder(getContents().text());
    for (Component sibling : getSiblings()) sb.append(sibling.getString());
    return sb.toString();
  }

  static MutableComponent literal(String text) {
    return MutableComponent.create(new LiteralContents(text));
  }

  static MutableComponent m_237113_(String text) {
    return literal(text);
  }

  static MutableComponent translatable(String key) {
    return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
  }

  static MutableComponent m_237115_(String key) {
    return translatable(key);
  }

  static MutableComponent translatable(String key, Object... args) {
    return MutableComponent.create(new TranslatableContents(key, null, args));
  }

  static MutableComponent m_237110_(String key, Object... args) {
    return translatable(key, args);
  }

  static MutableComponent empty() {
    return MutableComponent.create(LiteralContents.EMPTY);
  }

  static MutableComponent m_237119_() {
    return empty();
  }

}
