/* Stand-in for the game's class net.minecraft.world.entity.decoration.HangingEntity: entities hung on a wall (plain; not the game). */
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
  protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
    super(type, level);
    this.noPhysics = this.f_19794_ = true;
  }

  @Override
  public void tick() {
    baseTick();
  }
}
