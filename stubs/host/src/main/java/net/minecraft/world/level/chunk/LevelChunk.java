/* Stand-in for the game's class net.minecraft.world.level.chunk.LevelChunk: a chunk of a live level (plain; reads go to the level; not the game). */
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
  private final Level level;

  public LevelChunk(Level level, ChunkPos pos) {
    super(pos);
    this.level = level;
  }

  public Level getLevel() {
    return level;
  }

  @Override
  public BlockState getBlockState(BlockPos pos) {
    return level.getBlockState(pos);
  }
}
