/*
 * Constructs one branch's Ton618Mod reflectively, choosing the branch from the running Minecraft
 * version.
 */
package cyou.rimuru.ton618;

import java.lang.reflect.InvocationTargetException;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLLoader;

/**
 * Forge entrypoint. Picks the version branch from the running Minecraft version and loads that
 * branch's mod class by name, so the other branch's classes are never loaded.
 */
@Mod("ton618")
public final class Ton618Forge {
  public Ton618Forge() throws Throwable {
    // E.g. 1.21.1 selects mc1211; anything else, such as 1.20.1, falls back to mc1201.
    final String branch = FMLLoader.versionInfo().mcVersion().startsWith("1.21") ? "mc1211" : "mc1201";
    try {
      final Class<?> mod = Class.forName(
          Ton618Forge.class.getPackageName() + "." + branch + ".Ton618Mod");
      mod.getConstructor().newInstance();
    } catch (final InvocationTargetException e) {
      // Rethrows the constructor's own exception instead of the reflection wrapper around it.
      throw e.getCause();
    }
  }
}
