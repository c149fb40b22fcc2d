/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.PacketChannel (shared by the library's classes,
 * not one the mod calls): the version-neutral body of RimuNet (written from the mod's callers), the mod's packet
 * channel between the in-process server and client. Packets are declared with a direction first; send encodes through
 * the packet's codec and hands the bytes to the player's client, if that player has one here (the local client), else
 * they are dropped. Client-to-server bytes are decoded on the server thread (server.execute) and given to the receiver
 * with the sending player.
 */
package cyou.rimuru.rimulib.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PacketChannel {
  /** The client end of the connection; the client part of the library plugs in here. */
  public interface ClientLink {
    /** Delivers encoded server-to-client bytes to this player's client, if the player has one here. */
    void deliver(ServerPlayer to, PacketType<?> type, byte[] bytes);
  }

  private static final PacketTable<PacketType<?>> TABLE = new PacketTable<>();
  private static final Map<PacketType<?>, BiConsumer<Object, ServerPlayer>> RECEIVERS = new HashMap<>();
  private static volatile ClientLink clientLink;

  private PacketChannel() {
  }

  /** Declares a packet type in that direction. */
  public static void declare(PacketType<?> packet, PacketTable.Way way) {
    TABLE.declare(packet, packet.id(), packet.type(), way);
  }

  /** The server's receiver of a declared client-to-server packet; it runs on the server thread. */
  @SuppressWarnings("unchecked")
  public static <T> void receive(PacketType<T> packet, BiConsumer<T, ServerPlayer> receiver) {
    require(packet, PacketTable.Way.C2S);
    synchronized (RECEIVERS) {
      RECEIVERS.put(packet, (BiConsumer<Object, ServerPlayer>) receiver);
    }
  }

  /** Sends a packet (of a declared server-to-client type) to one player's client. */
  public static void send(ServerPlayer player, Object packet) {
    PacketType<?> type = TABLE.require(packet.getClass(), PacketTable.Way.S2C);
    byte[] bytes = type.encode(packet);
    ClientLink link = clientLink;
    if (link != null && player != null) link.deliver(player, type, bytes);
  }

  /**
   * A packet arriving from the client of player {@code sender} on {@code server}: encoded now, decoded on the server
   * thread and given to the receiver with the player as the server then knows them (dropped when they have left).
   */
  public static void fromClient(MinecraftServer server, UUID sender, Object packet) {
    PacketType<?> type = TABLE.require(packet.getClass(), PacketTable.Way.C2S);
    byte[] bytes = type.encode(packet);
    server.execute(() -> {
      ServerPlayer player = server.getPlayerList().getPlayer(sender);
      if (player == null) return;
      dispatch(RECEIVERS, "server", type, type.decode(bytes), player);
    });
  }

  /** Gives a decoded packet to its receiver, or drops it when there is none. */
  static <C> void dispatch(Map<PacketType<?>, BiConsumer<Object, C>> receivers, String side, PacketType<?> type,
      Object packet, C context) {
    BiConsumer<Object, C> receiver;
    synchronized (receivers) {
      receiver = receivers.get(type);
    }
    if (receiver == null) {
      Logs.print("WARN", "rimulib", "No {} receiver for packet {}; dropped", side, type.id());
      return;
    }
    receiver.accept(packet, context);
  }

  /** Stand-in helper: the packet {@code sender}'s own client would send (for players whose client is not here). */
  public static void fromClient(ServerPlayer sender, Object packet) {
    fromClient(sender.level().getServer(), sender.getUUID(), packet);
  }

  /** Plugs in the client end (the client part of the library does this). */
  public static void linkClient(ClientLink link) {
    clientLink = link;
  }

  /** Fails unless the packet type is declared in that direction. */
  public static void require(PacketType<?> packet, PacketTable.Way way) {
    if (!TABLE.declared(packet, way)) {
      throw new IllegalStateException("Packet " + packet.id() + " is not declared " + way + " (declare it with "
          + (way == PacketTable.Way.C2S ? "RimuNet.c2s" : "RimuNet.s2c") + " first)");
    }
  }

  /** The declared type of a packet object in that direction; fails loudly when undeclared. */
  public static PacketType<?> typeOf(Object packet, PacketTable.Way way) {
    return TABLE.require(packet.getClass(), way);
  }
}
