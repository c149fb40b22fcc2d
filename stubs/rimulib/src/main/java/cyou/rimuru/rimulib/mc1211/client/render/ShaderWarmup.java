/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.render.ShaderWarmup: loads mods' post
 * programs ahead of their first use (written from the mod's callers; the version-neutral Warmup does the work).
 */
package cyou.rimuru.rimulib.mc1211.client.render;

import java.util.function.Predicate;

import cyou.rimuru.rimulib.common.Warmup;

public final class ShaderWarmup {
  private ShaderWarmup() {
  }

  public static void register(String namespace, Predicate<String> warm) {
    Warmup.register(namespace, warm);
  }
}
