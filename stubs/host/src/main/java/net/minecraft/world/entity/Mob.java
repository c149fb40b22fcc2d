/* Stand-in for the game's class net.minecraft.world.entity.Mob: a living entity of the world (plain; no AI here; not the game). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
  protected Mob(EntityType<? extends Mob> type, Level level) {
    super(type, level);
  }
}
