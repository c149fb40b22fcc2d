/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.ClientChannel (shared by the library's classes,
 * not one the mod calls): the version-neutral body of RimuNetClient (written from the mod's callers), the client end of
 * the mod's packet channel. Server-to-client bytes travel to the client's task queue (as the game's connection delivers
 * them in order); on arrival they are kept only if the addressed server player is the local player (same UUID; packets
 * sent while that client is still joining arrive once it has joined), then decoded and handed to the receiver with the
 * Minecraft instance (receivers hop to the main thread with execute themselves). Packets for players without a client
 * here are dropped. sendToServer sends as the local player.
 */
package cyou.rimuru.rimulib.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientChannel {
  private static final Map<PacketType<?>, BiConsumer<Object, Minecraft>> RECEIVERS = new HashMap<>();

  static {
    PacketChannel.linkClient(ClientChannel::deliver);
  }

  private ClientChannel() {
  }

  /** The client's receiver of a declared server-to-client packet. */
  @SuppressWarnings("unchecked")
  public static <T> void receive(PacketType<T> packet, BiConsumer<T, Minecraft> receiver) {
    PacketChannel.require(packet, PacketTable.Way.S2C);
    synchronized (RECEIVERS) {
      RECEIVERS.put(packet, (BiConsumer<Object, Minecraft>) receiver);
    }
  }

  /** Sends a packet (of a declared client-to-server type) to the integrated server as the local player. */
  public static void sendToServer(Object packet) {
    PacketType<?> type = PacketChannel.typeOf(packet, PacketTable.Way.C2S);
    Minecraft minecraft = Minecraft.getInstance();
    LocalPlayer player = minecraft == null ? null : minecraft.player;
    MinecraftServer server = minecraft == null ? null : minecraft.getSingleplayerServer();
    if (player == null || server == null) {
      type.encode(packet);
      Logs.print("WARN", "rimulib", "Not connected; packet {} dropped", type.id());
      return;
    }
    PacketChannel.fromClient(server, player.getUUID(), packet);
  }

  private static void deliver(ServerPlayer to, PacketType<?> type, byte[] bytes) {
    Minecraft minecraft = Minecraft.getInstance();
    if (minecraft == null) return;
    UUID addressee = to.getUUID();
    minecraft.execute(() -> arrive(minecraft, addressee, type, bytes));
  }

  private static void arrive(Minecraft minecraft, UUID addressee, PacketType<?> type, byte[] bytes) {
    LocalPlayer local = minecraft.player;
    if (local == null || !local.getUUID().equals(addressee)) return;
    PacketChannel.dispatch(RECEIVERS, "client", type, type.decode(bytes), minecraft);
  }
}
