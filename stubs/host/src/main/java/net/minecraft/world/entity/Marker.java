/* Stand-in for the game's class net.minecraft.world.entity.Marker: an invisible point entity that does nothing (plain; not the game). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Marker extends Entity {
  public Marker(EntityType<?> type, Level level) {
    super(type, level);
    this.noPhysics = this.f_19794_ = true;
  }

  @Override
  public void tick() {
  }
}
