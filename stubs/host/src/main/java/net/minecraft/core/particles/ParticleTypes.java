/* Stand-in for the game's class net.minecraft.core.particles.ParticleTypes: the particle kinds used (plain; not the game). */
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
  private ParticleTypes() {}

  /**
   * Bare kinds without a codec, unlike the game's, whose types encode their options.
   */
  public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false) {});
  public static final ParticleType<BlockParticleOption> f_123794_ = BLOCK;
  public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false) {});
  public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType(false));
  public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));

  private static <T extends ParticleType<?>> T register(String name, T type) {
    BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation(name), type);
    return type;
  }
}
