/*
 * Stand-in for the game's class net.minecraft.client.particle.ParticleEngine: particles are counted and aged, not
 * drawn (plain; not the game). Each lives LIFETIME ticks; past the game's cap of 16384 the oldest go first.
 */
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
  public static final int LIFETIME = 20;
  private static final int MAX = 16384;
  private final Deque<Particle> particles = new ArrayDeque<>();
  private long added;

  public void add(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    if (particles.size() >= MAX) particles.removeFirst();
    particles.addLast(new Particle(options.getType().toString()));
    added++;
  }

  public void tick() {
    particles.removeIf(Particle::tick);
  }

  public void clearParticles() {
    particles.clear();
  }

  /** Live particles by type, e.g. "minecraft:block=12". */
  public Map<String, Integer> countByType() {
    Map<String, Integer> counts = new TreeMap<>();
    for (Particle p : particles) counts.merge(p.type, 1, Integer::sum);
    return counts;
  }

  private static final class Particle {
    final String type;
    int age;

    Particle(String type) {
      this.type = type;
    }

    boolean tick() {
      return ++age >= LIFETIME;
    }
  }
}
