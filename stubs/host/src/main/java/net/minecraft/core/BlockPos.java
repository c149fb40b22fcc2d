/* Stand-in for the game's class net.minecraft.core.BlockPos: an immutable block position (plain; not the game). */
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * An immutable block position. It lacks much of the game's class, such as above(),
 * relative(Direction), asLong() and MutableBlockPos.
 */
public class BlockPos extends Vec3i {
  public static final BlockPos ZERO = new BlockPos(0, 0, 0);

  public BlockPos(int x, int y, int z) {
    super(x, y, z);
  }

  public static BlockPos containing(double x, double y, double z) {
    return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
  }

  public static BlockPos m_274561_(double x, double y, double z) {
    return containing(x, y, z);
  }

  public static BlockPos containing(Position p) {
    return containing(p.x(), p.y(), p.z());
  }

  public static BlockPos m_274446_(Position p) {
    return containing(p);
  }

  public BlockPos offset(int dx, int dy, int dz) {
    return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
  }

  public BlockPos below() {
    return offset(0, -1, 0);
  }

  public BlockPos m_7495_() {
    return below();
  }

  public Vec3 getCenter() {
    return Vec3.atCenterOf(this);
  }

  public static BlockPos of(long packed) {
    return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
  }
}
