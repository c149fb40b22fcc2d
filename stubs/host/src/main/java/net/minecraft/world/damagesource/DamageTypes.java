/* Stand-in for the game's interface net.minecraft.world.damagesource.DamageTypes: vanilla damage type keys (plain; not the game). */
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub holds only eight of the game's damage type keys.
 */
public interface DamageTypes {
  ResourceKey<DamageType> GENERIC = key("generic");
  ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
  ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
  ResourceKey<DamageType> FALL = key("fall");
  ResourceKey<DamageType> IN_WALL = key("in_wall");
  ResourceKey<DamageType> MAGIC = key("magic");
  ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
  ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");

  private static ResourceKey<DamageType> key(String name) {
    return ResourceKey.create(Registries.DAMAGE_TYPE, new ResourceLocation(name));
  }
}
