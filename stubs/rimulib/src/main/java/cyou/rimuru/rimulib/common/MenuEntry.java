/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.MenuEntry (shared by the library's classes, not
 * one the mod calls): the version-neutral body of WhiteSpaceSource (written from the mod's callers): a mod's entry
 * in the library's menu ("White Space"), filled by the chained setters (each returns the version's entry type): order,
 * page (the mod's config page), toggles (label key -> switch).
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public abstract class MenuEntry<S extends MenuEntry<S, P>, P extends PageModel> {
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

  private final String id;
  private int order;
  private boolean everyone;
  private P page;
  private final Map<String, Toggle> toggles = new LinkedHashMap<>();

  protected MenuEntry(String id) {
    this.id = id;
  }

  /** The entries in menu order. */
  public static <S extends MenuEntry<S, ?>> List<S> sorted(Collection<S> entries) {
    List<S> list = new ArrayList<>(entries);
    list.sort(Comparator.comparingInt(MenuEntry::order));
    return list;
  }

  /** The menu key: opens every entry's page the player may use (each page asks its server for fresh values). */
  public static <S extends MenuEntry<S, ?>> List<S> openAll(List<S> entries) {
    List<S> opened = new ArrayList<>();
    for (S source : entries) {
      if (source.open()) opened.add(source);
    }
    return opened;
  }

  @SuppressWarnings("unchecked")
  private S self() {
    return (S) this;
  }

  /** Opens this entry's page if it has one the player may use; false otherwise. */
  public boolean open() {
    P p = page();
    if (p == null || !p.allowed()) return false;
    p.opened();
    return true;
  }

  /** Place in the menu, lower first. */
  public synchronized S order(int order) {
    this.order = order;
    return self();
  }

  /** The mod films cutscenes: the entry shows the cutscene settings. */
  public synchronized S films(boolean films) {
    return self();
  }

  /** The entry shows the "film everyone" setting. */
  public synchronized S everyone(boolean everyone) {
    this.everyone = everyone;
    return self();
  }

  public synchronized S credit(String notice, String handle) {
    return self();
  }

  public synchronized S config(P page) {
    this.page = page;
    return self();
  }

  public synchronized S toggle(String labelKey, String hintKey, BooleanSupplier get, Consumer<Boolean> set) {
    toggles.put(labelKey, new Toggle(labelKey, hintKey, get, set));
    return self();
  }

  public String id() {
    return id;
  }

  public synchronized int order() {
    return order;
  }

  public synchronized boolean everyone() {
    return everyone;
  }

  /** The mod's config page, or null. */
  public synchronized P page() {
    return page;
  }

  /** The entry's switches by label key, in the order added. */
  public synchronized Map<String, Toggle> toggles() {
    return Collections.unmodifiableMap(new LinkedHashMap<>(toggles));
  }
}
