/* Stand-in for Forge's class net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: the mod being constructed. */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
  private static FMLJavaModLoadingContext current;
  private final IEventBus modEventBus;

  public FMLJavaModLoadingContext(IEventBus modEventBus) {
    this.modEventBus = modEventBus;
  }

  public static FMLJavaModLoadingContext get() {
    return current;
  }

  /** Stand-in only: the start sets the context while it constructs a mod. */
  public static void set(FMLJavaModLoadingContext context) {
    current = context;
  }

  public IEventBus getModEventBus() {
    return modEventBus;
  }
}
