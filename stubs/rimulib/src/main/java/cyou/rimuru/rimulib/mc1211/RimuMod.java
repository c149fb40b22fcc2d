/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.RimuMod: one registered mod and its loggers
 * (written from the mod's callers).
 */
package cyou.rimuru.rimulib.mc1211;

import java.util.HashMap;
import java.util.Map;

public final class RimuMod {
  private final Class<?> modClass;
  private final Map<String, ModLog> logs = new HashMap<>();

  RimuMod(Class<?> modClass) {
    this.modClass = modClass;
  }

  public Class<?> modClass() {
    return modClass;
  }

  /** The logger of that name (one per name). */
  public synchronized ModLog log(String name) {
    return logs.computeIfAbsent(name, ModLog::new);
  }
}
