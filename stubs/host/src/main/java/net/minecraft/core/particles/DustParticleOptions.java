/* Stand-in for the game's class net.minecraft.core.particles.DustParticleOptions: a coloured dust particle (plain; not the game). */
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
  private final Vector3f color;
  private final float scale;

  public DustParticleOptions(Vector3f color, float scale) {
    this.color = new Vector3f(color);
    this.scale = Math.max(0.01F, Math.min(4.0F, scale));
  }

  @Override
  public ParticleType<DustParticleOptions> getType() {
    return ParticleTypes.DUST;
  }

  @Override
  public String toString() {
    return "minecraft:dust " + color.x + " " + color.y + " " + color.z + " " + scale;
  }
}
