/*
 * Stand-in for the game's class net.minecraft.resources.ResourceKey: a registry id plus a value id,
 * interned like the game's, so keys compare by identity (plain; not the game).
 */
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceKey<T> {
  private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
  private static final ResourceLocation ROOT = new ResourceLocation("root");

  private final ResourceLocation registryName;
  private final ResourceLocation location;

  private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
    this.registryName = registryName;
    this.location = location;
  }

  public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    return intern(registry.location, location);
  }

  public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    return create(registry, location);
  }

  public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
    return intern(ROOT, location);
  }

  @SuppressWarnings("unchecked")
  private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
    return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
  }

  public ResourceLocation location() {
    return location;
  }

  public ResourceLocation m_135782_() {
    return location();
  }

  @Override
  public String toString() {
    return "ResourceKey[" + registryName + " / " + location + "]";
  }
}
