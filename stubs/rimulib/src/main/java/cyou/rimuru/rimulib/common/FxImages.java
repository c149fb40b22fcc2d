/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.FxImages (shared by the library's classes, not
 * one the mod calls): the version-neutral store behind FxTextures (written from the mod's callers): the large effect
 * images, asked for ahead of use and loaded on the next client tick. A value may name several images joined by '+'.
 * Images are looked up on the class path as assets/rimulib/fx/<path>: found ones are loaded, the others stay missing.
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FxImages {
  public enum State { REQUESTED, LOADED, MISSING }

  private static final Map<String, State> STATES = new LinkedHashMap<>();
  private static boolean hooked;

  private FxImages() {
  }

  /** Asks for the image(s) to be loaded; already known ones are left as they are. */
  public static synchronized void request(String path) {
    if (!hooked) {
      hooked = true;
      ClientTicks.add(FxImages::load);
    }
    for (String part : path.split("\\+")) {
      if (!part.isEmpty()) STATES.putIfAbsent(part, State.REQUESTED);
    }
  }

  /** The state of a value: missing if any image is, loaded if all are, else requested; null if never asked for. */
  public static synchronized State state(String path) {
    State result = null;
    for (String part : path.split("\\+")) {
      State s = STATES.get(part);
      if (s == null) return null;
      if (s == State.MISSING) return State.MISSING;
      if (result == null || s == State.REQUESTED) result = s;
    }
    return result;
  }

  private static synchronized void load() {
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, State> e : STATES.entrySet()) {
      if (e.getValue() != State.REQUESTED) continue;
      byte[] bytes = Resources.read("assets/rimulib/fx/" + e.getKey());
      if (bytes == null || bytes.length == 0) {
        e.setValue(State.MISSING);
        missing.add(e.getKey());
      } else {
        e.setValue(State.LOADED);
      }
    }
    if (!missing.isEmpty()) {
      Logs.print("WARN", "rimulib", "Effect images not found under assets/rimulib/fx/: {}", missing);
    }
  }
}
