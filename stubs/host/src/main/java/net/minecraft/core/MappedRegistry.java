/* Stand-in for the game's class net.minecraft.core.MappedRegistry: a registry kept in insertion order (plain; not the game). */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A registry kept in insertion order, with no holders or freezing: register takes a plain id and
 * returns the value, where the game's takes a ResourceKey and a Lifecycle, returns a
 * Holder.Reference and is refused once the registry is frozen.
 */
public class MappedRegistry<T> implements Registry<T> {
  private final ResourceKey<? extends Registry<T>> key;
  private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
  private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
  private final List<T> byId = new ArrayList<>();

  public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
    this.key = key;
  }

  /** Adds a value under a new id; a second use of the id or the value is refused. */
  public T register(ResourceLocation id, T value) {
    if (byLocation.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
    if (byValue.containsKey(value)) throw new IllegalStateException("Value already registered as " + byValue.get(value) + " in " + key.location());
    byLocation.put(id, value);
    byValue.put(value, id);
    byId.add(value);
    return value;
  }

  @Override
  public ResourceKey<? extends Registry<T>> key() {
    return key;
  }

  @Override
  public T get(ResourceLocation id) {
    return id == null ? null : byLocation.get(id);
  }

  @Override
  public ResourceLocation getKey(T value) {
    return byValue.get(value);
  }

  @Override
  public Set<ResourceLocation> keySet() {
    return Collections.unmodifiableSet(byLocation.keySet());
  }

  @Override
  public T byId(int id) {
    return id >= 0 && id < byId.size() ? byId.get(id) : null;
  }

  @Override
  public int size() {
    return byId.size();
  }

  @Override
  public Iterator<T> iterator() {
    return Collections.unmodifiableList(byId).iterator();
  }

  @Override
  public String toString() {
    return "Registry[" + key.location() + "]";
  }
}
