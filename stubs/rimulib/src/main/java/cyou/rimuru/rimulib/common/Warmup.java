/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Warmup (shared by the library's classes, not
 * one the mod calls): the version-neutral work behind ShaderWarmup (written from the mod's callers): loads mods' post
 * programs ahead of their first use. On the client tick after a registration (and after every resource reload) each
 * program file in assets/<ns>/shaders/program/ is handed to the mod's warm predicate, and the result is logged.
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Warmup {
  private record Entry(String namespace, Predicate<String> warm) {
  }

  private static final List<Entry> ENTRIES = new ArrayList<>();
  private static boolean pending;
  private static boolean hooked;

  private Warmup() {
  }

  public static synchronized void register(String namespace, Predicate<String> warm) {
    ENTRIES.add(new Entry(namespace, warm));
    schedule();
  }

  /** Warms every registration on the next client tick. */
  public static synchronized void schedule() {
    pending = true;
    if (!hooked) {
      hooked = true;
      ClientTicks.add(Warmup::run);
    }
  }

  private static void run() {
    List<Entry> entries;
    synchronized (Warmup.class) {
      if (!pending) return;
      pending = false;
      entries = List.copyOf(ENTRIES);
    }
    for (Entry e : entries) {
      int warmed = 0;
      int total = 0;
      List<String> failed = new ArrayList<>();
      for (String file : Resources.list("assets/" + e.namespace + "/shaders/program")) {
        if (!file.endsWith(".json")) continue;
        String program = file.substring(0, file.length() - 5);
        total++;
        if (e.warm.test(program)) warmed++;
        else failed.add(program);
      }
      Logs.print("INFO", "rimulib", "Warmed {}/{} {} post programs{}", warmed, total, e.namespace,
          failed.isEmpty() ? "" : "; failed: " + String.join(", ", failed));
    }
  }
}
