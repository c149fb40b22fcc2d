/* Stand-in for the game's class net.minecraft.network.chat.MutableComponent: a component that can be styled and appended to (plain; not the game). */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

/**
 * toString gives the plain text through getString(), whereas the game's toString describes the
 * contents, the style and the siblings.
 */
public class MutableComponent implements Component {
  private final ComponentContents contents;
  private final List<Component> siblings;
  private Style style;

  public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
    this.contents = contents;
    this.siblings = siblings;
    this.style = style;
  }

  public static MutableComponent create(ComponentContents contents) {
    return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY);
  }

  @Override
  public ComponentContents getContents() {
    return contents;
  }

  @Override
  public List<Component> getSiblings() {
    return siblings;
  }

  public MutableComponent setStyle(Style style) {
    this.style = style;
    return this;
  }

  public MutableComponent append(Component sibling) {
    siblings.add(sibling);
    return this;
  }

  public MutableComponent m_7220_(Component sibling) {
    return append(sibling);
  }

  public MutableComponent append(String text) {
    return append(Component.literal(text));
  }

  public MutableComponent withStyle(ChatFormatting format) {
    return setStyle(style.applyFormat(format));
  }

  public MutableComponent m_130940_(ChatFormatting format) {
    return withStyle(format);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MutableComponent c && contents.equals(c.contents) && style.equals(c.style) && siblings.equals(c.siblings);
  }

  @Override
  public int hashCode() {
    return contents.hashCode() * 31 + siblings.hashCode();
  }

  @Override
  public String toString() {
    return getString();
  }
}
