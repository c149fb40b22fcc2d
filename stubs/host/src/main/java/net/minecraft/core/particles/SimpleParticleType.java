/* Stand-in for the game's class net.minecraft.core.particles.SimpleParticleType: a particle kind without options (plain; not the game). */
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
  public SimpleParticleType(boolean overrideLimiter) {
    super(overrideLimiter);
  }

  @Override
  public SimpleParticleType getType() {
    return this;
  }
}
