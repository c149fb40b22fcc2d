/* Stand-in for the game's interface net.minecraft.core.Registry: ids to values and back (plain; not the game). */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Optional;
import java.util.Set;

public interface Registry<T> extends Iterable<T> {
  ResourceKey<? extends Registry<T>> key();

  /** The value, or null when the id is not registered. */
  T get(ResourceLocation id);

  /** The id, or null when the value is not registered. */
  ResourceLocation getKey(T value);

  Set<ResourceLocation> keySet();

  T byId(int id);

  int size();

  default Optional<T> getOptional(ResourceLocation id) {
    return Optional.ofNullable(get(id));
  }

  static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
    ((MappedRegistry<V>) registry).register(id, value);
    return value;
  }
}
