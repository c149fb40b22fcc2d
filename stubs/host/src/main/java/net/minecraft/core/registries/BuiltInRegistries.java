/*
 * Stand-in for the game's class net.minecraft.core.registries.BuiltInRegistries: one MappedRegistry
 * per registry key, created on first use; vanilla content lands there when
 * net.minecraft.server.Bootstrap.bootStrap() runs (plain; not the game).
 */
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BuiltInRegistries {
  private static final Map<ResourceKey<?>, MappedRegistry<?>> REGISTRIES = new LinkedHashMap<>();

  public static final MappedRegistry<Block> BLOCK = forKey(Registries.BLOCK);
  public static final MappedRegistry<Item> ITEM = forKey(Registries.ITEM);
  public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = forKey(Registries.CREATIVE_MODE_TAB);
  public static final MappedRegistry<SoundEvent> SOUND_EVENT = forKey(Registries.SOUND_EVENT);
  public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = forKey(Registries.ENTITY_TYPE);
  public static final MappedRegistry<MobEffect> MOB_EFFECT = forKey(Registries.MOB_EFFECT);
  public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = forKey(Registries.PARTICLE_TYPE);

  private BuiltInRegistries() {}

  /** The registry for a key, created empty on first use (a wildcard key gives a registry of Object). */
  @SuppressWarnings("unchecked")
  public static synchronized <T> MappedRegistry<T> forKey(ResourceKey<? extends Registry<? extends T>> key) {
    return (MappedRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new MappedRegistry<>((ResourceKey<Registry<T>>) key));
  }

  public static synchronized Iterable<MappedRegistry<?>> all() {
    return java.util.List.copyOf(REGISTRIES.values());
  }
}
