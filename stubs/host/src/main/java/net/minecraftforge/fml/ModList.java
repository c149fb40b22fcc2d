/* Stand-in for Forge's class net.minecraftforge.fml.ModList: the mod ids the start loaded. */
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
  private static final ModList INSTANCE = new ModList();
  private final Set<String> mods = new LinkedHashSet<>(Set.of("minecraft", "forge"));

  public static ModList get() {
    return INSTANCE;
  }

  public boolean isLoaded(String modId) {
    return mods.contains(modId);
  }

  /** Stand-in only: the start adds each mod id it loads from a mods.toml. */
  public void add(String modId) {
    mods.add(modId);
  }
}
