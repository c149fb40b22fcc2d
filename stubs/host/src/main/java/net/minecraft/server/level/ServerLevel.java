/* Stand-in for the game's class net.minecraft.server.level.ServerLevel: a level of the integrated server, with its chunk tickets and ticking (plain; not the game). */
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;

import java.util.ArrayList;
import java.util.List;

public class ServerLevel extends Level {
  private final MinecraftServer server;
  private final ServerChunkCache chunkSource;

  public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, FlatLevelSource generator) {
    super(dimension, type, generator, false);
    this.server = server;
    this.chunkSource = new ServerChunkCache(this);
  }

  @Override
  public MinecraftServer getServer() {
    return server;
  }

  @Override
  public MinecraftServer m_7654_() {
    return getServer();
  }

  public ServerChunkCache getChunkSource() {
    return chunkSource;
  }

  public ServerChunkCache m_7726_() {
    return getChunkSource();
  }

  /** Game time and rules are the server's, shared by every level. */
  @Override
  public long getGameTime() {
    return server.getGameTime();
  }

  @Override
  public GameRules getGameRules() {
    return server.getGameRules();
  }

  @Override
  public boolean hasChunk(int chunkX, int chunkZ) {
    return chunkSource.hasChunk(chunkX, chunkZ);
  }

  public Iterable<Entity> getAllEntities() {
    return List.copyOf(entities.values());
  }

  public Iterable<Entity> m_8583_() {
    return getAllEntities();
  }

  @Override
  public List<ServerPlayer> players() {
    List<ServerPlayer> out = new ArrayList<>();
    for (Entity e : entities.values()) if (e instanceof ServerPlayer p) out.add(p);
    return out;
  }

  @Override
  public List<ServerPlayer> m_6907_() {
    return players();
  }

  /** One tick: lapse chunk tickets, then tick every entity that is not riding (riders follow their vehicle). */
  public void tick() {
    chunkSource.tick();
    for (Entity e : List.copyOf(entities.values())) {
      if (e.isRemoved() || e.isPassenger() || e.level() != this) continue;
      e.tick();
      tickPassengers(e);
    }
  }

  private void tickPassengers(Entity vehicle) {
    for (Entity p : vehicle.getPassengers()) {
      if (p.isRemoved() || p.getVehicle() != vehicle) continue;
      p.rideTick();
      tickPassengers(p);
    }
  }
}
