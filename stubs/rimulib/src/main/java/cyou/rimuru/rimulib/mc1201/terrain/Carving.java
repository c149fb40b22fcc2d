/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.terrain.Carving: land cuts that run on their own
 * (written from the mod's callers). A started cut advances at its own pace each server tick (TickEvent.ServerTickEvent
 * .Post) until it is done; a server stop drops them all.
 */
package cyou.rimuru.rimulib.mc1201.terrain;

import cyou.rimuru.rimulib.common.ColumnCut;
import cyou.rimuru.rimulib.common.CutJobs;
import cyou.rimuru.rimulib.mc1201.ModLog;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class Carving {
  private static boolean hooked;

  private Carving() {
  }

  /** Drops the running land cuts of one level and returns how many; land already cut stays. */
  public static int abandonIn(ServerLevel level) {
    return CutJobs.abandonIn(level);
  }

  /** Hands a cut over to run on its own in that level. */
  public static synchronized void run(ServerLevel level, String name, ColumnCut cut) {
    if (!hooked) {
      hooked = true;
      MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent.Post event) ->
          CutJobs.tick(done -> ModLog.RIMULIB.info("Land cut {} finished", done)));
      MinecraftForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> CutJobs.abandonAll());
    }
    CutJobs.start(level, name, cut);
  }
}
