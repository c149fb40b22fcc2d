/* Stand-in for the game's class net.minecraft.world.level.levelgen.FlatLevelSource: a flat generator, one block per layer from the level's minimum y up (plain; not the game). */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;

public class FlatLevelSource {
  private final BlockState[] layers;
  private final int solidTop;

  /** layers.get(0) is at the level's minimum y. */
  public FlatLevelSource(List<BlockState> layers) {
    this.layers = layers.toArray(new BlockState[0]);
    int top = 0;
    for (int i = 0; i < this.layers.length; i++) if (!this.layers[i].isAir()) top = i + 1;
    this.solidTop = top;
  }

  /** The generated block at a layer index (0 = minimum y); air above the layers. */
  public BlockState getBaseState(int index) {
    return index >= 0 && index < layers.length ? layers[index] : Blocks.AIR.defaultBlockState();
  }

  /** Number of layers up to and including the highest non-air one. */
  public int getSolidTop() {
    return solidTop;
  }
}
