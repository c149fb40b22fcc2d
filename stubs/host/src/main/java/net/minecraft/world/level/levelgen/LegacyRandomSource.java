/* Stand-in for the game's class net.minecraft.world.level.levelgen.LegacyRandomSource: the Java LCG random (plain; not the game). */
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

import java.util.Random;

public class LegacyRandomSource implements RandomSource {
  /**
   * Concurrent calls go unchecked here, where the game's class throws on a race.
   */
  private final Random random;

  public LegacyRandomSource(long seed) {
    this.random = new Random(seed);
  }

  @Override
  public int nextInt(int bound) {
    return random.nextInt(bound);
  }

  @Override
  public long nextLong() {
    return random.nextLong();
  }

  @Override
  public boolean nextBoolean() {
    return random.nextBoolean();
  }

  @Override
  public float nextFloat() {
    return random.nextFloat();
  }

  @Override
  public double nextDouble() {
    return random.nextDouble();
  }

  @Override
  public double nextGaussian() {
    return random.nextGaussian();
  }
}
