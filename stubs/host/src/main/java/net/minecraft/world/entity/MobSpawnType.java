/* Stand-in for the game's enum net.minecraft.world.entity.MobSpawnType: why a mob was spawned (plain; not the game). */
package net.minecraft.world.entity;

public enum MobSpawnType {
  NATURAL, SPAWN_EGG, COMMAND, EVENT, TRIGGERED
}
