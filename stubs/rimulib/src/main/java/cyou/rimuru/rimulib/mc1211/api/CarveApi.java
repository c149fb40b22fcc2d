/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.api.CarveApi: cutting land away (written from the
 * mod's callers). flatten makes a cut over the circle: each column is set to air above its ColumnFloor value up to the
 * top of the level, nearest to the centre first, at most perTick columns per tick. The caller may drive it with
 * tick(reach); start() hands the rest to a job that runs on its own (see Carving) once the caller lets go.
 */
package cyou.rimuru.rimulib.mc1211.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import cyou.rimuru.rimulib.common.ColumnCut;
import cyou.rimuru.rimulib.mc1211.terrain.Carving;
import cyou.rimuru.rimulib.mc1211.terrain.ColumnFloor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class CarveApi {
  private CarveApi() {
  }

  /**
   * A cut of the circle of {@code radius} around {@code center}; {@code keep} (nullable) names blocks the cut leaves in
   * place.
   */
  public static Cut flatten(ServerLevel level, Vec3 center, double radius, ColumnFloor floor, Predicate<BlockState> keep) {
    return new Cut(level, center, radius, floor, keep);
  }

  /** One land cut. */
  public static final class Cut {
    private final ServerLevel level;
    private final ColumnCut core;
    private String name = "cut";
    private boolean driven;
    private boolean unlimited;

    Cut(ServerLevel level, Vec3 center, double radius, ColumnFloor floor, Predicate<BlockState> keep) {
      this.level = level;
      this.core = new ColumnCut(center.x, center.z, radius, floor::floorAt,
          (x, z, f) -> clearColumn(level, x, z, f, keep));
    }

    public Cut perTick(int columns) {
      core.perTick(columns);
      return this;
    }

    public Cut named(String name) {
      this.name = name;
      return this;
    }

    /** Called with a chunk before its first column is cut, and again once its last column is done. */
    public Cut streaming(Consumer<ChunkPos> enter, Consumer<ChunkPos> leave) {
      core.streaming((x, z) -> enter.accept(new ChunkPos(x, z)), (x, z) -> leave.accept(new ChunkPos(x, z)));
      return this;
    }

    /** Every chunk the cut touches. */
    public Collection<ChunkPos> chunks() {
      long[] packed = core.chunks();
      List<ChunkPos> out = new ArrayList<>(packed.length);
      for (long p : packed) out.add(new ChunkPos((int) p, (int) (p >> 32)));
      return out;
    }

    /** Cuts up to perTick more columns, none farther than {@code reach} blocks from the centre. */
    public void tick(double reach) {
      driven = true;
      if (reach >= Double.MAX_VALUE) unlimited = true;
      core.tick(reach);
    }

    /**
     * Lets the rest of the cut run on its own, one step per server tick. Started early (while its owner still drives
     * it with tick), it waits until the owner has given unlimited reach and then lets a tick pass without driving it.
     */
    public void start() {
      if (!core.done()) Carving.start(this);
    }

    /** Whether the owner has let go (see start); resets the tick's "driven" mark. */
    public boolean handedOver() {
      boolean free = unlimited && !driven;
      driven = false;
      return free;
    }

    public ServerLevel level() {
      return level;
    }

    public String name() {
      return name;
    }

    public ColumnCut core() {
      return core;
    }
  }

  /** Sets every non-air block above {@code floor} in the column to air; returns how many were removed. */
  private static int clearColumn(ServerLevel level, int x, int z, int floor, Predicate<BlockState> keep) {
    // nothing but air above the WORLD_SURFACE height
    int top = Math.min(level.getMaxBuildHeight(), level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z));
    int from = Math.max(floor + 1, level.getMinBuildHeight());
    BlockState air = Blocks.AIR.defaultBlockState();
    int removed = 0;
    for (int y = from; y < top; y++) {
      BlockPos pos = new BlockPos(x, y, z);
      BlockState state = level.getBlockState(pos);
      if (state.isAir() || (keep != null && keep.test(state))) continue;
      if (level.setBlock(pos, air, 2)) removed++;
    }
    return removed;
  }
}
