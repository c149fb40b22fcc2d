/* Stand-in for the game's class net.minecraft.world.level.chunk.ChunkAccess: a 16x16 column of a level (plain; a view on the level's blocks; not the game). */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess implements BlockGetter {
  protected final ChunkPos chunkPos;

  protected ChunkAccess(ChunkPos chunkPos) {
    this.chunkPos = chunkPos;
  }
}
