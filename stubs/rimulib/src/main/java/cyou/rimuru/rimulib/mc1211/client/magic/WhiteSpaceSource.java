/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpaceSource: a mod's entry in
 * the library's menu ("White Space"), made by of(id) and filled by the chained setters of the version-neutral MenuEntry
 * (written from the mod's callers). The entries stay in a static registry: byId, all (by order).
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cyou.rimuru.rimulib.common.MenuEntry;

public final class WhiteSpaceSource extends MenuEntry<WhiteSpaceSource, ConfigPage> {
  private static final Map<String, WhiteSpaceSource> BY_ID = new LinkedHashMap<>();

  private WhiteSpaceSource(String id) {
    super(id);
  }

  /** The entry of that mod id, registered on first use. */
  public static synchronized WhiteSpaceSource of(String id) {
    return BY_ID.computeIfAbsent(id, WhiteSpaceSource::new);
  }

  /** The entry of that mod id, or null. */
  public static synchronized WhiteSpaceSource byId(String id) {
    return BY_ID.get(id);
  }

  /** Every entry, in menu order. */
  public static synchronized List<WhiteSpaceSource> all() {
    return sorted(BY_ID.values());
  }

  /** The menu key: opens every entry's page the player may use (each page asks its server for fresh values). */
  public static List<WhiteSpaceSource> openMenu() {
    return openAll(all());
  }
}
