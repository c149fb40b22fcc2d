/* Stand-in for the game's class net.minecraft.Util: clocks and id helpers (plain; not the game). */
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public final class Util {
  private Util() {}

  /** Monotonic milliseconds. */
  public static long getMillis() {
    return System.nanoTime() / 1_000_000L;
  }

  public static long m_137550_() {
    return getMillis();
  }

  /** "item" + ton618:ton_618 -> "item.ton618.ton_618"; a null id gives "item.unregistered_sadface". */
  public static String makeDescriptionId(String type, ResourceLocation id) {
    return id == null ? type + ".unregistered_sadface"
        : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
  }
}
