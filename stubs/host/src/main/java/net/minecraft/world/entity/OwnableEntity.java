/* Stand-in for the game's interface net.minecraft.world.entity.OwnableEntity: an entity with an owner, found by UUID among the level's players (plain; not the game). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.UUID;

public interface OwnableEntity {
  UUID getOwnerUUID();

  Level level();

  default UUID m_21805_() {
    return getOwnerUUID();
  }

  default LivingEntity getOwner() {
    UUID owner = getOwnerUUID();
    return owner == null ? null : level().getPlayerByUUID(owner);
  }

  default LivingEntity m_269323_() {
    return getOwner();
  }
}
