/* Stand-in for the game's class net.minecraft.world.level.levelgen.Heightmap: the heightmap kinds and which blocks each counts (plain; not the game). */
package net.minecraft.world.level.levelgen;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

public class Heightmap {
  public enum Types {
    WORLD_SURFACE_WG(s -> !s.isAir()),
    WORLD_SURFACE(s -> !s.isAir()),
    OCEAN_FLOOR_WG(BlockState::blocksMotion),
    OCEAN_FLOOR(BlockState::blocksMotion),
    MOTION_BLOCKING(BlockState::blocksMotion),
    MOTION_BLOCKING_NO_LEAVES(s -> s.blocksMotion() && !s.is(BlockTags.LEAVES));

    private final Predicate<BlockState> isOpaque;

    Types(Predicate<BlockState> isOpaque) {
      this.isOpaque = isOpaque;
    }

    /** Whether a block counts as the top of a column for this heightmap. */
    public Predicate<BlockState> isOpaque() {
      return isOpaque;
    }
  }
}
