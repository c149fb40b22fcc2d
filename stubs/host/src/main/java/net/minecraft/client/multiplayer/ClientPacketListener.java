/*
 * Stand-in for the game's class net.minecraft.client.multiplayer.ClientPacketListener: the client's side of the connection
 * to the integrated server (plain; no network). Each client tick it follows its server player (found by UUID): each
 * respawn and each dimension change the server made since the last tick (where the game's server sends the packet, the
 * stand-in's posts Forge's event) arrives, in order, as a ClientboundRespawnPacket through m_7992_ (the mixin target of
 * both branches; it calls handleRespawn), then the local player mirrors the server one. Packets to the server are tasks
 * on the server's queue.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ClientPacketListener {
  private final Minecraft minecraft;
  private final MinecraftServer server;
  private final UUID playerId;
  private ServerPlayer following;
  private ClientLevel level;
  private final Queue<ResourceKey<Level>> respawns = new ArrayDeque<>();

  static {
    MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent e) ->
        sent(e, e.getEntity().level().dimension()));
    MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> sent(e, e.getTo()));
  }

  /** The server sent this client's player a respawn packet. */
  private static void sent(PlayerEvent event, ResourceKey<Level> dimension) {
    ClientPacketListener connection = Minecraft.getInstance() == null ? null : Minecraft.getInstance().getConnection();
    if (connection != null && event.getEntity().getUUID().equals(connection.playerId)) {
      connection.respawns.add(dimension);
    }
  }

  public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer player) {
    this.minecraft = minecraft;
    this.server = server;
    this.playerId = player.getUUID();
    this.following = player;
  }

  /** The game's login: a level for the player's dimension and a local player in it. */
  public void handleLogin() {
    level = new ClientLevel(minecraft, following.serverLevel());
    minecraft.setLevel(level);
    minecraft.setPlayer(new LocalPlayer(level, following));
  }

  /** Stand-in only: one client tick of the connection. False when the server has no such player any more. */
  public boolean tick() {
    ServerPlayer now = server.getPlayerList().getPlayer(playerId);
    if (now == null) return false;
    following = now;
    while (!respawns.isEmpty()) m_7992_(new ClientboundRespawnPacket(respawns.poll()));
    LocalPlayer player = minecraft.f_91074_;
    if (player != null) player.mirror(following);
    return true;
  }

  public void m_7992_(ClientboundRespawnPacket packet) {
    handleRespawn(packet);
  }

  /**
   * As the game: another dimension gets a new client level (setLevel stops the sounds) and the receiving-level screen;
   * then a new local player with the old one's id.
   */
  public void handleRespawn(ClientboundRespawnPacket packet) {
    ResourceKey<Level> dimension = packet.m_132955_();
    LocalPlayer old = minecraft.f_91074_;
    if (old == null || dimension != old.m_9236_().m_46472_()) {
      ServerLevel target = server.getLevel(dimension);
      level = new ClientLevel(minecraft, target != null ? target : following.serverLevel());
      minecraft.setLevel(level);
      minecraft.m_91152_(new ReceivingLevelScreen());
    }
    LocalPlayer player = new LocalPlayer(level, following);
    minecraft.setPlayer(player);
  }

  /** Stand-in only: sends a packet to the server, i.e. runs the server's part on its queue. */
  public void send(Runnable serverSide) {
    server.execute(serverSide);
  }

  public MinecraftServer server() {
    return server;
  }

  public UUID playerId() {
    return playerId;
  }
}
