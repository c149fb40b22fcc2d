/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.net.RimuPacket: a packet type, its id and its
 * codec (written from the mod's callers; the version-neutral PacketType encodes and decodes).
 */
package cyou.rimuru.rimulib.mc1201.net;

import java.util.function.BiConsumer;
import java.util.function.Function;

import cyou.rimuru.rimulib.common.PacketType;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public final class RimuPacket<T> extends PacketType<T> {
  private RimuPacket(ResourceLocation id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
      Function<FriendlyByteBuf, T> decoder) {
    super(id, type, encoder, decoder);
  }

  public static <T> RimuPacket<T> of(ResourceLocation id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
      Function<FriendlyByteBuf, T> decoder) {
    return new RimuPacket<>(id, type, encoder, decoder);
  }
}
