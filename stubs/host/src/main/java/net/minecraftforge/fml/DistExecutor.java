/* Stand-in for Forge's class net.minecraftforge.fml.DistExecutor: runs code for one side; the start is a client. */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLLoader;

public final class DistExecutor {
  private DistExecutor() {
  }

  public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
    if (FMLLoader.getDist() == dist) {
      toRun.get().run();
    }
  }
}
