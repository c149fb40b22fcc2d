/* Stand-in for the game's class net.minecraft.network.protocol.game.ClientboundRespawnPacket: tells a client which level it (re)spawns in (plain; not the game). */
package net.minecraft.network.protocol.game;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientboundRespawnPacket {
  private final CommonPlayerSpawnInfo info;

  public ClientboundRespawnPacket(ResourceKey<Level> dimension) {
    this.info = new CommonPlayerSpawnInfo(dimension);
  }

  public ResourceKey<Level> getDimension() {
    return info.dimension();
  }

  public ResourceKey<Level> m_132955_() {
    return getDimension();
  }

  /** 1.21 shape of the same data. */
  public CommonPlayerSpawnInfo commonPlayerSpawnInfo() {
    return info;
  }
}
