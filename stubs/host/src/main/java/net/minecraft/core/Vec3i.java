/* Stand-in for the game's class net.minecraft.core.Vec3i: an immutable integer triple (plain; not the game). */
package net.minecraft.core;

/**
 * Coordinates are final with no setters, unlike the game's Vec3i, which mutable subclasses change
 * through protected setters.
 */
public class Vec3i implements Comparable<Vec3i> {
  public static final Vec3i ZERO = new Vec3i(0, 0, 0);

  private final int x;
  private final int y;
  private final int z;

  public Vec3i(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public int getX() {
    return x;
  }

  public int m_123341_() {
    return getX();
  }

  public int getY() {
    return y;
  }

  public int m_123342_() {
    return getY();
  }

  public int getZ() {
    return z;
  }

  public int m_123343_() {
    return getZ();
  }

  public String toShortString() {
    return x + ", " + y + ", " + z;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
  }

  @Override
  public int hashCode() {
    return (y + z * 31) * 31 + x;
  }

  @Override
  public int compareTo(Vec3i o) {
    if (y != o.getY()) return Integer.compare(y, o.getY());
    if (z != o.getZ()) return Integer.compare(z, o.getZ());
    return Integer.compare(x, o.getX());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
  }
}
