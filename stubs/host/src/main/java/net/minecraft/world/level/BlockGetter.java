/* Stand-in for the game's interface net.minecraft.world.level.BlockGetter: reads blocks, and traces rays through them (plain; not the game). */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
  BlockState getBlockState(BlockPos pos);

  default BlockState m_8055_(BlockPos pos) {
    return getBlockState(pos);
  }

  /**
   * Steps through the blocks the segment from -> to crosses (every block is a full cube here) and
   * returns the first face it enters of a block the context counts (outline: any non-air block;
   * collider: blocks with collision); the block holding the start is skipped. A miss carries the end
   * point.
   */
  default BlockHitResult clip(ClipContext ctx) {
    Vec3 from = ctx.getFrom();
    Vec3 to = ctx.getTo();
    double dx = to.x - from.x;
    double dy = to.y - from.y;
    double dz = to.z - from.z;
    Direction missDir = Direction.getNearest(dx, dy, dz);
    if (dx == 0 && dy == 0 && dz == 0) return BlockHitResult.miss(to, missDir, BlockPos.containing(to));
    int x = Mth.floor(from.x);
    int y = Mth.floor(from.y);
    int z = Mth.floor(from.z);
    int sx = (int) Math.signum(dx);
    int sy = (int) Math.signum(dy);
    int sz = (int) Math.signum(dz);
    double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx;
    double tdy = sy == 0 ? Double.MAX_VALUE : sy / dy;
    double tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
    double tx = tdx * (sx > 0 ? 1.0 - Mth.frac(from.x) : Mth.frac(from.x));
    double ty = tdy * (sy > 0 ? 1.0 - Mth.frac(from.y) : Mth.frac(from.y));
    double tz = tdz * (sz > 0 ? 1.0 - Mth.frac(from.z) : Mth.frac(from.z));
    while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
      double t;
      Direction face;
      if (tx < ty && tx < tz) {
        x += sx;
        t = tx;
        tx += tdx;
        face = sx > 0 ? Direction.WEST : Direction.EAST;
      } else if (ty < tz) {
        y += sy;
        t = ty;
        ty += tdy;
        face = sy > 0 ? Direction.DOWN : Direction.UP;
      } else {
        z += sz;
        t = tz;
        tz += tdz;
        face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
      }
      BlockPos pos = new BlockPos(x, y, z);
      if (ctx.counts(getBlockState(pos))) {
        return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
      }
    }
    return BlockHitResult.miss(to, missDir, BlockPos.containing(to));
  }
}
