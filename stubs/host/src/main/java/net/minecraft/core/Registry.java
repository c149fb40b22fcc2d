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

  int getId(T value);

  T byId(int id);

  int size();

  default boolean containsKey(ResourceLocation id) {
    return get(id) != null;
  }

  default Optional<T> getOptional(ResourceLocation id) {
    return Optional.ofNullable(get(id));
  }

  default Optional<ResourceKey<T>> getResourceKey(T value) {
    ResourceLocation id = getKey(value);
    return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
  }

  static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
    ((MappedRegistry<V>) registry).register(id, value);
    return value;
  }
}
