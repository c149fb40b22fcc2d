/* Stand-in for the game's class net.minecraft.world.entity.animal.Wolf: a tamable mob without AI (8 health, 20 when tame) (plain; not the game). */
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class Wolf extends TamableAnimal {
  public Wolf(EntityType<? extends Wolf> type, Level level) {
    super(type, level);
    this.maxHealth = 8.0F;
    setHealth(maxHealth);
  }

  @Override
  public void setOwnerUUID(UUID owner) {
    super.setOwnerUUID(owner);
    this.maxHealth = owner != null ? 20.0F : 8.0F;
    setHealth(owner != null ? maxHealth : Math.min(getHealth(), maxHealth));
  }
}
