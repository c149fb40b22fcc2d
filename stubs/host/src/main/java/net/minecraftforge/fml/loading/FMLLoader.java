/*
 * Stand-in for Forge's class net.minecraftforge.fml.loading.FMLLoader: the running game version, which the start chooses
 * (system property fml.mcVersion), and the side, always the client here.
 */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLLoader {
  private FMLLoader() {
  }

  public static VersionInfo versionInfo() {
    String mc = System.getProperty("fml.mcVersion", "1.20.1");
    return new VersionInfo(mc.startsWith("1.21") ? "52.0.0" : "47.3.0", mc);
  }

  public static Dist getDist() {
    return Dist.CLIENT;
  }
}
