/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.ClientTicks (shared by the library's classes,
 * not one the mod calls): the version-neutral client-tick hook the library's client parts share (written from the mod's
 * callers). Hooked on MinecraftForge.EVENT_BUS (TickEvent.ClientTickEvent.Post) the first time a part needs it; each
 * task runs once per client tick, in the order added. Leaving a server (ClientPlayerNetworkEvent.LoggingOut) runs the
 * logout tasks.
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class ClientTicks {
  private static final List<Runnable> TICKS = new ArrayList<>();
  private static final List<Runnable> LOGOUTS = new ArrayList<>();
  private static boolean hooked;

  private ClientTicks() {
  }

  /** Runs the task at the end of every client tick from now on. */
  public static synchronized void add(Runnable task) {
    hook();
    TICKS.add(task);
  }

  /** Runs the task whenever the client leaves a server. */
  public static synchronized void onLogout(Runnable task) {
    hook();
    LOGOUTS.add(task);
  }

  private static void hook() {
    if (hooked) return;
    hooked = true;
    MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent.Post event) -> {
      for (Runnable task : snapshot(TICKS)) task.run();
    });
    MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
      for (Runnable task : snapshot(LOGOUTS)) task.run();
    });
  }

  private static synchronized List<Runnable> snapshot(List<Runnable> tasks) {
    return new ArrayList<>(tasks);
  }
}
