/*
 * Sends a single key/value config change as two UTF strings under the ton618:config_edit id.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Config edit as a key/value string pair. */
public record ConfigEditPacket(
        String key, String value) {

    public static final RimuPacket<ConfigEditPacket> TYPE = RimuPacket.of(
            ResourceLocation.fromNamespaceAndPath("ton618", "config_edit"), ConfigEditPacket.class,
            ConfigEditPacket::encode, ConfigEditPacket::decode);

    /**
     * Both strings are capped at 128 characters on read, matching the limit encode passes to
     * writeUtf; raising one side alone breaks the pairing.
     */
    public static ConfigEditPacket decode(FriendlyByteBuf buf) {
        return new ConfigEditPacket(buf.readUtf(128), buf.readUtf(128));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(key, 128);
        buf.writeUtf(value, 128);
    }
}
