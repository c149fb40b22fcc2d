/*
 * Serializes a whole config map, followed by a message string and a failed flag. The map goes out
 * as a count and then key/value pairs, so decode can rebuild it in the same order.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Config snapshot: key/value strings in insertion order, plus a message string and a flag. */
public record ConfigValuesPacket(
        java.util.Map<String, String> values, String message, boolean failed) {

    public static final RimuPacket<ConfigValuesPacket> TYPE = RimuPacket.of(
            ResourceLocation.fromNamespaceAndPath("ton618", "config_values"), ConfigValuesPacket.class,
            ConfigValuesPacket::encode, ConfigValuesPacket::decode);

    public static ConfigValuesPacket decode(FriendlyByteBuf buf) {
        // The entry count is clamped to 512, so a large count read off the wire reads at most 512
        // pairs.
        int n = Math.min(buf.readVarInt(), 512);
        // LinkedHashMap keeps wire order; a repeated key keeps its first position but takes the
        // later value.
        java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            values.put(buf.readUtf(128), buf.readUtf(512));
        }
        return new ConfigValuesPacket(values, buf.readUtf(512), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        // Only the first 512 pairs are written, as many as decode reads.
        buf.writeVarInt(Math.min(values.size(), 512));
        values.entrySet().stream().limit(512).forEach(e -> {
            buf.writeUtf(e.getKey(), 128);
            buf.writeUtf(e.getValue(), 512);
        });
        buf.writeUtf(message, 512);
        buf.writeBoolean(failed);
    }
}
