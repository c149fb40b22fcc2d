/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.terrain.Carving: land cuts that run on their own
 * (written from the mod's callers). A started cut waits while its owner still drives it (CarveApi.Cut.start), then
 * advances at its own pace each server tick (TickEvent.ServerTickEvent.Post) until it is done (the version-neutral
 * CutJobs); a server stop drops them all.
 */
package cyou.rimuru.rimulib.mc1211.terrain;

import java.util.ArrayList;
import java.util.List;

import cyou.rimuru.rimulib.common.CutJobs;
import cyou.rimuru.rimulib.mc1211.ModLog;
import cyou.rimuru.rimulib.mc1211.api.CarveApi;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class Carving {
  /** Started cuts still driven by their owner. */
  private static final List<CarveApi.Cut> WAITING = new ArrayList<>();
  private static boolean hooked;

  private Carving() {
  }

  /**
   * Drops the land cuts of one level and returns how many were running on their own; land already cut stays. Cuts still
   * waiting for their owner go too (releasing the chunks they hold), counted with the owner rather than here.
   */
  public static synchronized int abandonIn(ServerLevel level) {
    WAITING.removeIf(cut -> cut.level() == level && drop(cut));
    return CutJobs.abandonIn(level);
  }

  /** Hands a cut over to run on its own in its level once its owner lets go (CarveApi.Cut.start calls this). */
  public static synchronized void start(CarveApi.Cut cut) {
    if (!hooked) {
      hooked = true;
      MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent.Post event) -> tick());
      MinecraftForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
        synchronized (Carving.class) {
          WAITING.removeIf(Carving::drop);
        }
        CutJobs.abandonAll();
      });
    }
    if (!WAITING.contains(cut)) WAITING.add(cut);
  }

  /** Stops a waiting cut, releasing the chunks it holds; true. */
  private static boolean drop(CarveApi.Cut cut) {
    cut.core().abandon();
    return true;
  }

  private static void tick() {
    synchronized (Carving.class) {
      for (CarveApi.Cut cut : List.copyOf(WAITING)) {
        if (cut.handedOver()) {
          WAITING.remove(cut);
          CutJobs.start(cut.level(), cut.name(), cut.core());
        }
      }
    }
    CutJobs.tick(done -> ModLog.RIMULIB.info("Land cut {} finished", done));
  }
}
