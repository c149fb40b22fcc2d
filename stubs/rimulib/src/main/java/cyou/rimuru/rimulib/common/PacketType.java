/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.PacketType (shared by the library's classes,
 * not one the mod calls): the version-neutral body of RimuPacket (written from the mod's callers): a packet type, its
 * id and its codec. Encoding writes into a FriendlyByteBuf and yields the bytes that travel; decoding reads them back
 * and fails when the codec leaves bytes unread, as the game's connection would.
 */
package cyou.rimuru.rimulib.common;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public abstract class PacketType<T> {
  private final ResourceLocation id;
  private final Class<T> type;
  private final BiConsumer<T, FriendlyByteBuf> encoder;
  private final Function<FriendlyByteBuf, T> decoder;

  protected PacketType(ResourceLocation id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
      Function<FriendlyByteBuf, T> decoder) {
    this.id = id;
    this.type = type;
    this.encoder = encoder;
    this.decoder = decoder;
  }

  public ResourceLocation id() {
    return id;
  }

  public Class<T> type() {
    return type;
  }

  /** The bytes this packet travels as. */
  public byte[] encode(Object packet) {
    FriendlyByteBuf buf = new FriendlyByteBuf();
    encoder.accept(type.cast(packet), buf);
    return buf.toByteArray();
  }

  /** Reads the packet back from its bytes; every byte must be read. */
  public T decode(byte[] bytes) {
    FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
    T packet = decoder.apply(buf);
    if (buf.readableBytes() > 0) {
      throw new IllegalStateException("Packet " + id + " was larger than expected: " + buf.readableBytes()
          + " of " + bytes.length + " bytes left unread by its decoder");
    }
    return packet;
  }

  @Override
  public String toString() {
    return "RimuPacket[" + id + " " + type.getSimpleName() + "]";
  }
}
