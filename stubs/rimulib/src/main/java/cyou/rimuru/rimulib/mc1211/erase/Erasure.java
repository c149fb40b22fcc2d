/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.erase.Erasure: erasing entities (written from the
 * mod's callers). One hit takes {@code damage} (0..1) of the target's maximum health through the level's damage
 * sources: when that is all it has left, the blow is dealt with the policy's devour type for the whole remaining
 * health, else with its hit type. A target that dies is removed (players stay to respawn); things without health are
 * removed by any hit. Invulnerable targets are left to the damage system to refuse.
 */
package cyou.rimuru.rimulib.mc1211.erase;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class Erasure {
  private Erasure() {
  }

  /** Hits the target once; afterwards it may be dead or removed. */
  public static void hit(ErasePolicy policy, ServerLevel level, Entity target, ServerPlayer attacker, float damage) {
    if (target == null || target.isRemoved() || !(damage > 0F)) return;
    if (!(target instanceof LivingEntity living)) {
      target.discard();
      return;
    }
    if (!living.isAlive()) return;
    float share = Math.min(damage, 1F) * living.getMaxHealth();
    float health = living.getHealth();
    boolean lethal = share >= health;
    DamageSource source = level.damageSources().source(lethal ? policy.devour() : policy.hit(), attacker);
    living.hurt(source, lethal ? Math.max(health, share) : share);
    if (!living.isAlive() && !(living instanceof Player) && !living.isRemoved()) living.discard();
  }
}
