/* Stand-in for the game's interface net.minecraft.util.RandomSource: a random number source (plain; not the game). */
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

import java.util.concurrent.atomic.AtomicLong;

public interface RandomSource {
  AtomicLong SEED_UNIQUIFIER = new AtomicLong(8682522807148012L);

  static RandomSource create() {
    return create(SEED_UNIQUIFIER.updateAndGet(s -> s * 1181783497276652981L) ^ System.nanoTime());
  }

  static RandomSource m_216327_() {
    return create();
  }

  static RandomSource create(long seed) {
    return new LegacyRandomSource(seed);
  }

  static RandomSource m_216335_(long seed) {
    return create(seed);
  }

  int nextInt(int bound);

  long nextLong();

  boolean nextBoolean();

  float nextFloat();

  double nextDouble();

  double nextGaussian();

  default int m_188503_(int bound) {
    return nextInt(bound);
  }

  default long m_188505_() {
    return nextLong();
  }

  default boolean m_188499_() {
    return nextBoolean();
  }

  default float m_188501_() {
    return nextFloat();
  }

  default double m_188500_() {
    return nextDouble();
  }

  default double m_188583_() {
    return nextGaussian();
  }
}
