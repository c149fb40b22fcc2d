/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.net.RimuNetClient: the client end of the
 * mod's packet channel (written from the mod's callers). The version-neutral ClientChannel keeps the packets addressed
 * to the local player and decodes them; a receiver gets the Minecraft instance in its ClientCtx.
 */
package cyou.rimuru.rimulib.mc1211.client.net;

import java.util.function.BiConsumer;

import cyou.rimuru.rimulib.common.ClientChannel;
import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.client.Minecraft;

public final class RimuNetClient {
  /** What a client receiver gets besides the packet: the client. */
  public record ClientCtx(Minecraft client) {
  }

  private RimuNetClient() {
  }

  /** The client's receiver of a declared server-to-client packet. */
  public static <T> void receive(RimuPacket<T> packet, BiConsumer<T, ClientCtx> receiver) {
    ClientChannel.receive(packet, (decoded, client) -> receiver.accept(decoded, new ClientCtx(client)));
  }

  /** Sends a packet (of a declared client-to-server type) to the integrated server as the local player. */
  public static void sendToServer(Object packet) {
    ClientChannel.sendToServer(packet);
  }
}
