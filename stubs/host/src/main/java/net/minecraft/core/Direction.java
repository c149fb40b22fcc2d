/* Stand-in for the game's enum net.minecraft.core.Direction: the six block faces (plain; not the game). */
package net.minecraft.core;

public enum Direction {
  DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

  private final Vec3i normal;

  Direction(int x, int y, int z) {
    this.normal = new Vec3i(x, y, z);
  }

  public int getStepX() {
    return normal.getX();
  }

  public int getStepY() {
    return normal.getY();
  }

  public int getStepZ() {
    return normal.getZ();
  }

  public String getName() {
    return name().toLowerCase(java.util.Locale.ROOT);
  }

  /** The face whose normal is closest to the given vector. */
  public static Direction getNearest(double x, double y, double z) {
    Direction best = NORTH;
    double max = -Double.MAX_VALUE;
    for (Direction d : values()) {
      double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
      if (dot > max) {
        max = dot;
        best = d;
      }
    }
    return best;
  }
}
