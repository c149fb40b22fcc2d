/* Stand-in for the game's class net.minecraft.world.entity.TamableAnimal: a mob a player can own (plain; not the game). */
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class TamableAnimal extends Mob implements OwnableEntity {
  private UUID ownerUUID;

  protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
    super(type, level);
  }

  @Override
  public UUID getOwnerUUID() {
    return ownerUUID;
  }

  public void setOwnerUUID(UUID owner) {
    this.ownerUUID = owner;
  }

  public void tame(Player player) {
    setOwnerUUID(player.getUUID());
  }

}
