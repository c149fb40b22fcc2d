/* Stand-in for the game's class net.minecraft.client.player.AbstractClientPlayer: a player in a client level (plain). */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
  protected AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot, String name, UUID uuid) {
    super(level, pos, yRot, name, uuid);
  }
}
