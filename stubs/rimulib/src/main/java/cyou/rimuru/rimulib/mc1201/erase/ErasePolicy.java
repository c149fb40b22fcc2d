/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.erase.ErasePolicy: how Erasure hurts (written
 * from the mod's callers). "unmake": a hit that leaves the target alive uses the hit damage type; the blow that takes
 * the rest of its health uses the devour type, and the erased entity is removed from the world.
 */
package cyou.rimuru.rimulib.mc1201.erase;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public final class ErasePolicy {
  private final ResourceKey<DamageType> devour;
  private final ResourceKey<DamageType> hit;

  private ErasePolicy(ResourceKey<DamageType> devour, ResourceKey<DamageType> hit) {
    this.devour = devour;
    this.hit = hit;
  }

  public static ErasePolicy unmake(ResourceKey<DamageType> devour, ResourceKey<DamageType> hit) {
    return new ErasePolicy(devour, hit);
  }

  /** The damage type of the killing blow. */
  public ResourceKey<DamageType> devour() {
    return devour;
  }

  /** The damage type of a hit the target survives. */
  public ResourceKey<DamageType> hit() {
    return hit;
  }
}
