/* Stand-in for the game's class net.minecraft.core.particles.ParticleType: a registered particle kind (plain; not the game). */
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public abstract class ParticleType<T extends ParticleOptions> {
  private final boolean overrideLimiter;

  protected ParticleType(boolean overrideLimiter) {
    this.overrideLimiter = overrideLimiter;
  }

  @Override
  public String toString() {
    ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
    return id == null ? super.toString() : id.toString();
  }
}
