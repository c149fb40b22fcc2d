/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.net.RimuNetClient: the client end of the
 * mod's packet channel (written from the mod's callers). Server-to-client bytes travel to the client's task queue (as
 * the game's connection delivers them in order); on arrival they are kept only if the addressed server player is the
 * local player (same UUID; packets sent while that client is still joining arrive once it has joined), then decoded and
 * handed to the receiver with the Minecraft instance in the context (receivers hop to the main thread with execute
 * themselves). Packets for players without a client here are dropped. sendToServer sends as the local player.
 */
package cyou.rimuru.rimulib.mc1211.client.net;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import cyou.rimuru.rimulib.common.PacketTable;
import cyou.rimuru.rimulib.mc1211.ModLog;
import cyou.rimuru.rimulib.mc1211.net.RimuNet;
import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class RimuNetClient {
  /** What a client receiver gets besides the packet: the client. */
  public record ClientCtx(Minecraft client) {
  }

  private static final Map<RimuPacket<?>, BiConsumer<Object, ClientCtx>> RECEIVERS = new HashMap<>();

  static {
    RimuNet.linkClient(RimuNetClient::deliver);
  }

  private RimuNetClient() {
  }

  /** The client's receiver of a declared server-to-client packet. */
  @SuppressWarnings("unchecked")
  public static <T> void receive(RimuPacket<T> packet, BiConsumer<T, ClientCtx> receiver) {
    RimuNet.require(packet, PacketTable.Way.S2C);
    synchronized (RECEIVERS) {
      RECEIVERS.put(packet, (BiConsumer<Object, ClientCtx>) receiver);
    }
  }

  /** Sends a packet (of a declared client-to-server type) to the integrated server as the local player. */
  public static void sendToServer(Object packet) {
    RimuPacket<?> type = RimuNet.typeOf(packet, PacketTable.Way.C2S);
    Minecraft minecraft = Minecraft.getInstance();
    LocalPlayer player = minecraft == null ? null : minecraft.player;
    MinecraftServer server = minecraft == null ? null : minecraft.getSingleplayerServer();
    if (player == null || server == null) {
      type.encode(packet);
      ModLog.RIMULIB.warn("Not connected; packet {} dropped", type.id());
      return;
    }
    RimuNet.fromClient(server, player.getUUID(), packet);
  }

  private static void deliver(ServerPlayer to, RimuPacket<?> type, byte[] bytes) {
    Minecraft minecraft = Minecraft.getInstance();
    if (minecraft == null) return;
    UUID addressee = to.getUUID();
    minecraft.execute(() -> arrive(minecraft, addressee, type, bytes));
  }

  private static void arrive(Minecraft minecraft, UUID addressee, RimuPacket<?> type, byte[] bytes) {
    LocalPlayer local = minecraft.player;
    if (local == null || !local.getUUID().equals(addressee)) return;
    Object packet = type.decode(bytes);
    BiConsumer<Object, ClientCtx> receiver;
    synchronized (RECEIVERS) {
      receiver = RECEIVERS.get(type);
    }
    if (receiver == null) {
      ModLog.RIMULIB.warn("No client receiver for packet {}; dropped", type.id());
      return;
    }
    receiver.accept(packet, new ClientCtx(minecraft));
  }
}
