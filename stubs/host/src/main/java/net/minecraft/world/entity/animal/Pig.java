/* Stand-in for the game's class net.minecraft.world.entity.animal.Pig: a 10-health mob without AI that can be ridden (plain; not the game). */
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
  public Pig(EntityType<? extends Pig> type, Level level) {
    super(type, level);
    this.maxHealth = 10.0F;
    setHealth(maxHealth);
  }
}
