/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.Rimulib: the entry a mod registers with (written
 * from the mod's callers). Safe during the mod's static initialisation: it only records the mod.
 */
package cyou.rimuru.rimulib.mc1201;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Rimulib {
  private static final Map<String, RimuMod> MODS = new LinkedHashMap<>();

  private Rimulib() {
  }

  /** Registers a mod once; registering the same id again with the same class returns the first registration. */
  public static synchronized RimuMod register(String modId, Class<?> modClass) {
    RimuMod known = MODS.get(modId);
    if (known != null) {
      if (known.modClass() != modClass) {
        throw new IllegalStateException("Mod id " + modId + " is already registered by " + known.modClass().getName());
      }
      return known;
    }
    RimuMod mod = new RimuMod(modClass);
    MODS.put(modId, mod);
    return mod;
  }
}
