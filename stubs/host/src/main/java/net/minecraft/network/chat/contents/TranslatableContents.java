/*
 * Stand-in for the game's class net.minecraft.network.chat.contents.TranslatableContents: a language
 * key with arguments, resolved through net.minecraft.locale.Language ("%s", "%1$s", "%%") (plain; not the game).
 */
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import java.util.Arrays;
import java.util.Objects;

/**
 * Formats the pattern again on each text() call. An argument index past the array gives an empty
 * string, and any other unknown % sequence stays as written, where the game would show the whole
 * pattern unformatted.
 */
public class TranslatableContents implements ComponentContents {
  public static final Object[] NO_ARGS = new Object[0];

  private final String key;
  private final String fallback;
  private final Object[] args;

  public TranslatableContents(String key, String fallback, Object[] args) {
    this.key = key;
    this.fallback = fallback;
    this.args = args;
  }

  @Override
  public String text() {
    Language language = Language.getInstance();
    String pattern = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
    StringBuilder out = new StringBuilder();
    int next = 0;
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c != '%' || i + 1 >= pattern.length()) {
        out.append(c);
        continue;
      }
      char d = pattern.charAt(i + 1);
      if (d == '%') {
        out.append('%');
        i++;
      } else if (d == 's') {
        out.append(arg(next++));
        i++;
      } else {
        int dollar = pattern.indexOf("$s", i);
        String index = dollar > 0 ? pattern.substring(i + 1, dollar) : "";
        if (!index.isEmpty() && index.chars().allMatch(Character::isDigit)) {
          out.append(arg(Integer.parseInt(index) - 1));
          i = dollar + 1;
        } else {
          out.append(c);
        }
      }
    }
    return out.toString();
  }

  private String arg(int i) {
    if (i < 0 || i >= args.length) return "";
    Object a = args[i];
    return a instanceof Component c ? c.getString() : String.valueOf(a);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
  }

  @Override
  public int hashCode() {
    return key.hashCode() * 31 + Arrays.hashCode(args);
  }

  @Override
  public String toString() {
    return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
  }
}
