/* Stand-in for Forge's class net.minecraftforge.registries.RegisterEvent: one registry's turn to take entries. */
package net.minecraftforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
  private final ResourceKey<? extends Registry<?>> registryKey;

  public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
    this.registryKey = registryKey;
  }

  /** Runs the consumer only when this event is for that registry, as Forge does. */
  @SuppressWarnings("unchecked")
  public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
    if (key.equals(registryKey)) {
      MappedRegistry<T> registry = BuiltInRegistries.forKey(key);
      consumer.accept(registry::register);
    }
  }

  @FunctionalInterface
  public interface RegisterHelper<T> {
    void register(ResourceLocation name, T value);
  }
}
