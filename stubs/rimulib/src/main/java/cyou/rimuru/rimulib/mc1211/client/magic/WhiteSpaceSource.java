/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.magic.WhiteSpaceSource: a mod's entry in
 * the library's menu ("White Space"), made by of(id) and filled by the chained setters (written from the mod's
 * callers). The entries stay in a static registry: byId, all (by order), page (the mod's ConfigPage), toggles (label
 * key -> switch).
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public final class WhiteSpaceSource {
  /** An on/off switch the entry shows, read and written through the mod's getter and setter. */
  public record Toggle(String labelKey, String hintKey, BooleanSupplier getter, Consumer<Boolean> setter) {
    public boolean get() {
      return getter.getAsBoolean();
    }

    public void set(boolean on) {
      setter.accept(on);
    }

    /** Flips the switch; returns the new state. */
    public boolean flip() {
      set(!get());
      return get();
    }
  }

  private static final Map<String, WhiteSpaceSource> BY_ID = new LinkedHashMap<>();

  private final String id;
  private int order;
  private boolean films;
  private boolean everyone;
  private String creditNotice;
  private String creditHandle;
  private ConfigPage page;
  private final Map<String, Toggle> toggles = new LinkedHashMap<>();

  private WhiteSpaceSource(String id) {
    this.id = id;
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
    List<WhiteSpaceSource> list = new ArrayList<>(BY_ID.values());
    list.sort(Comparator.comparingInt(WhiteSpaceSource::order));
    return list;
  }

  /** The menu key: opens every entry's page the player may use (each page asks its server for fresh values). */
  public static List<WhiteSpaceSource> openMenu() {
    List<WhiteSpaceSource> opened = new ArrayList<>();
    for (WhiteSpaceSource source : all()) {
      if (source.open()) opened.add(source);
    }
    return opened;
  }

  /** Opens this entry's page if it has one the player may use; false otherwise. */
  public boolean open() {
    ConfigPage p = page();
    if (p == null || !p.allowed()) return false;
    p.opened();
    return true;
  }

  /** Place in the menu, lower first. */
  public synchronized WhiteSpaceSource order(int order) {
    this.order = order;
    return this;
  }

  /** The mod films cutscenes: the entry shows the cutscene settings. */
  public synchronized WhiteSpaceSource films(boolean films) {
    this.films = films;
    return this;
  }

  /** The entry shows the "film everyone" setting. */
  public synchronized WhiteSpaceSource everyone(boolean everyone) {
    this.everyone = everyone;
    return this;
  }

  public synchronized WhiteSpaceSource credit(String notice, String handle) {
    this.creditNotice = notice;
    this.creditHandle = handle;
    return this;
  }

  public synchronized WhiteSpaceSource config(ConfigPage page) {
    this.page = page;
    return this;
  }

  public synchronized WhiteSpaceSource toggle(String labelKey, String hintKey, BooleanSupplier get, Consumer<Boolean> set) {
    toggles.put(labelKey, new Toggle(labelKey, hintKey, get, set));
    return this;
  }

  public String id() {
    return id;
  }

  public synchronized int order() {
    return order;
  }

  public synchronized boolean films() {
    return films;
  }

  public synchronized boolean everyone() {
    return everyone;
  }

  public synchronized String creditNotice() {
    return creditNotice;
  }

  public synchronized String creditHandle() {
    return creditHandle;
  }

  /** The mod's config page, or null. */
  public synchronized ConfigPage page() {
    return page;
  }

  /** The entry's switches by label key, in the order added. */
  public synchronized Map<String, Toggle> toggles() {
    return Collections.unmodifiableMap(new LinkedHashMap<>(toggles));
  }
}
