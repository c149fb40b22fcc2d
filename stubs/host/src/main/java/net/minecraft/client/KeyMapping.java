/*
 * Stand-in for the game's class net.minecraft.client.KeyMapping: a named key with its presses counted (plain; not the game).
 * Every mapping is kept by name (as the game's ALL map); the console presses one with click().
 */
package net.minecraft.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class KeyMapping implements Comparable<KeyMapping> {
  private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
  private final String name;
  private final int defaultKey;
  private final String category;
  private int clickCount;

  public KeyMapping(String name, int defaultKey, String category) {
    this.name = name;
    this.defaultKey = defaultKey;
    this.category = category;
    ALL.put(name, this);
  }

  /** Stand-in only: the mapping of that name, or null. */
  public static KeyMapping get(String name) {
    return ALL.get(name);
  }

  /** Stand-in only: every mapping, in creation order. */
  public static Collection<KeyMapping> all() {
    return Collections.unmodifiableCollection(ALL.values());
  }

  /** Stand-in only: one press and release of the key. */
  public void click() {
    clickCount++;
  }

  public boolean m_90859_() {
    return consumeClick();
  }

  /** Takes one pending press. */
  public boolean consumeClick() {
    if (clickCount == 0) return false;
    clickCount--;
    return true;
  }

  public String getName() {
    return name;
  }

  public Component m_90863_() {
    return getTranslatedKeyMessage();
  }

  /** The key's name as shown in menus: the letter of a printable GLFW key code, else "key.<code>". */
  public Component getTranslatedKeyMessage() {
    return Component.m_237113_(defaultKey >= 32 && defaultKey < 97 ? String.valueOf((char) defaultKey) : "key." + defaultKey);
  }

  @Override
  public int compareTo(KeyMapping other) {
    return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category);
  }
}
