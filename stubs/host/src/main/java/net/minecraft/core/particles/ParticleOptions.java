/* Stand-in for the game's interface net.minecraft.core.particles.ParticleOptions: what a particle is (plain; not the game). */
package net.minecraft.core.particles;

public interface ParticleOptions {
  ParticleType<?> getType();
}
