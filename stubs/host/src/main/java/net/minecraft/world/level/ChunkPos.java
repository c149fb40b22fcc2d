/* Stand-in for the game's class net.minecraft.world.level.ChunkPos: a 16x16 column position (plain; not the game). */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * toLong puts x in the low 32 bits and z in the high 32 bits; the f_ fields repeat x and z.
 */
public class ChunkPos {
  public final int x;
  public final int z;
  public final int f_45578_;
  public final int f_45579_;

  public ChunkPos(int x, int z) {
    this.x = this.f_45578_ = x;
    this.z = this.f_45579_ = z;
  }

  public ChunkPos(BlockPos pos) {
    this(pos.getX() >> 4, pos.getZ() >> 4);
  }

  public ChunkPos(long packed) {
    this((int) packed, (int) (packed >>> 32));
  }

  public static long asLong(int x, int z) {
    return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
  }

  public long toLong() {
    return asLong(x, z);
  }

  public long m_45588_() {
    return toLong();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ChunkPos c && c.x == x && c.z == z;
  }

  @Override
  public int hashCode() {
    return 1664525 * x + 1013904223 ^ 1664525 * (z ^ -559038737) + 1013904223;
  }

  @Override
  public String toString() {
    return "[" + x + ", " + z + "]";
  }
}
