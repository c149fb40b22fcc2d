/* Stand-in for the game's class net.minecraft.world.entity.Interaction: an invisible click target (plain; not the game). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Interaction extends Entity {
  public Interaction(EntityType<?> type, Level level) {
    super(type, level);
    this.noPhysics = this.f_19794_ = true;
  }

  @Override
  public void tick() {
  }
}
