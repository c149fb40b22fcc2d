/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.PageModel (shared by the library's classes, not
 * one the mod calls): the version-neutral shape of a mod's config page in the library's menu (written from the mod's
 * callers). A page is made of sections of rows; each row with a key shows value(key) and writes through change(key,
 * value). Version packages extend this interface so the nested types are inherited by the pages.
 */
package cyou.rimuru.rimulib.common;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;

public interface PageModel {
  /** Whether this player may open the page at all. */
  boolean allowed();

  /** Called when the page is opened (the page may ask its server for fresh values). */
  void opened();

  List<Section> sections();

  /** The current value of a row key, null when unknown. */
  String value(String key);

  void change(String key, String value);

  /** The last message to show at the top of the page, or null. */
  Note note();

  record Section(String id, Component title, List<Row> rows) {
  }

  record Option(String value, Component label) {
  }

  /** A text box; {@code text} true for free text, false for a number. */
  record Box(String key, Component label, boolean text, Component placeholder) {
  }

  /** A message; {@code failed} marks a refusal or error. */
  record Note(Component message, boolean failed, long createdMillis) {
  }

  /** One row of a section. */
  final class Row {
    public enum Kind { NOTE, CHOICE, BUTTON, TOGGLE, BOXES }

    private final Kind kind;
    private final String key;
    private final Component label;
    private final List<Box> boxes;
    private Component help;

    private Row(Kind kind, String key, Component label, List<Box> boxes) {
      this.kind = kind;
      this.key = key;
      this.label = label;
      this.boxes = boxes;
    }

    public static Row note(Component text) {
      return new Row(Kind.NOTE, null, text, List.of());
    }

    public static Row choice(String key, Component label, Component hint, Option... options) {
      return new Row(Kind.CHOICE, key, label, List.of());
    }

    /** A button; pressing it sends change(key, ""), and the page decides what the key does. */
    public static Row button(String key, Component label, Component hint, Component button, boolean danger) {
      return new Row(Kind.BUTTON, key, label, List.of());
    }

    public static Row toggle(String key, Component label, Component hint) {
      return new Row(Kind.TOGGLE, key, label, List.of());
    }

    public static Row boxes(Component label, Component hint, Box... boxes) {
      return new Row(Kind.BOXES, null, label, List.of(boxes));
    }

    /** Longer help shown on demand. */
    public Row help(Component help) {
      this.help = help;
      return this;
    }

    public Kind kind() {
      return kind;
    }

    /** The row's key; null for notes and box rows (their boxes carry keys). */
    public String key() {
      return key;
    }

    /** Every key this row reads and writes. */
    public List<String> keys() {
      if (kind == Kind.BOXES) return boxes.stream().map(Box::key).toList();
      return key == null ? List.of() : List.of(key);
    }

    public Component label() {
      return label;
    }

    public Component help() {
      return help;
    }

    @Override
    public String toString() {
      return kind + (key == null ? "" : " " + key) + (boxes.isEmpty() ? "" : " " + Arrays.toString(keys().toArray()));
    }
  }
}
