/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.PacketTable (shared by the library's classes,
 * not one the mod calls): the version-neutral table of declared packet types (written from the mod's callers). A type
 * is declared once, client-to-server or server-to-client; using a class that was not declared that way fails.
 */
package cyou.rimuru.rimulib.common;

import java.util.HashMap;
import java.util.Map;

public final class PacketTable<P> {
  public enum Way { C2S, S2C }

  private record Entry<P>(P packet, Object id, Way way) {
  }

  private final Map<Class<?>, Entry<P>> byClass = new HashMap<>();
  private final Map<Object, Class<?>> byId = new HashMap<>();

  public synchronized void declare(P packet, Object id, Class<?> type, Way way) {
    Entry<P> known = byClass.get(type);
    if (known != null) {
      if (known.packet == packet && known.way == way) return;
      throw new IllegalStateException("Packet class " + type.getName() + " is already declared as " + known.id + " "
          + known.way);
    }
    Class<?> other = byId.get(id);
    if (other != null) throw new IllegalStateException("Packet id " + id + " is already declared for " + other.getName());
    byClass.put(type, new Entry<>(packet, id, way));
    byId.put(id, type);
    Logs.print("INFO", "rimulib", "Declared {} packet {}", way, id);
  }

  /** The packet type declared for this class in this direction; fails loudly otherwise. */
  public synchronized P require(Class<?> type, Way way) {
    Entry<P> known = byClass.get(type);
    if (known == null) {
      throw new IllegalStateException("Packet class " + type.getName()
          + " was never declared (declare it with c2s/s2c first)");
    }
    if (known.way != way) {
      throw new IllegalStateException("Packet " + known.id + " is declared " + known.way + " and cannot be sent " + way);
    }
    return known.packet;
  }

  public synchronized boolean declared(P packet, Way way) {
    for (Entry<P> e : byClass.values()) {
      if (e.packet == packet && e.way == way) return true;
    }
    return false;
  }
}
