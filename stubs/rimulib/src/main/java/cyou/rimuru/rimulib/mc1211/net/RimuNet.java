/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.net.RimuNet: the mod's packet channel between the
 * in-process server and client (written from the mod's callers). The version-neutral PacketChannel declares, encodes,
 * delivers and decodes; a receiver gets the sending player in its Ctx.
 */
package cyou.rimuru.rimulib.mc1211.net;

import java.util.function.BiConsumer;

import cyou.rimuru.rimulib.common.PacketChannel;
import cyou.rimuru.rimulib.common.PacketTable;

import net.minecraft.server.level.ServerPlayer;

public final class RimuNet {
  /** What a server receiver learns about the packet: who sent it. */
  public record Ctx(ServerPlayer player) {
  }

  private RimuNet() {
  }

  /** Declares a client-to-server packet type. */
  public static void c2s(RimuPacket<?> packet) {
    PacketChannel.declare(packet, PacketTable.Way.C2S);
  }

  /** Declares a server-to-client packet type. */
  public static void s2c(RimuPacket<?> packet) {
    PacketChannel.declare(packet, PacketTable.Way.S2C);
  }

  /** The server's receiver of a declared client-to-server packet; it runs on the server thread. */
  public static <T> void receive(RimuPacket<T> packet, BiConsumer<T, Ctx> receiver) {
    PacketChannel.receive(packet, (decoded, player) -> receiver.accept(decoded, new Ctx(player)));
  }

  /** Sends a packet (of a declared server-to-client type) to one player's client. */
  public static <T> void send(ServerPlayer player, T packet) {
    PacketChannel.send(player, packet);
  }

  /** Stand-in helper: the packet {@code sender}'s own client would send (for players whose client is not here). */
  public static void fromClient(ServerPlayer sender, Object packet) {
    PacketChannel.fromClient(sender, packet);
  }
}
