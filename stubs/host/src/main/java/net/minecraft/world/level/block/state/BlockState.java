/* Stand-in for the game's class net.minecraft.world.level.block.state.BlockState: a block's state (one state per block here; plain; not the game). */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
  public BlockState(Block owner) {
    super(owner);
  }
}
