/*
 * Ships a batch of config entries followed by a message and a failure flag; encode
 * writes a count, then key/value pairs, then that trailer, and decode reads them back in the same
 * order into an insertion-ordered map.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Config values as key → value pairs, with the message for the sender and
 * a flag telling whether the change failed.
 */
public record ConfigValuesPacket(Map<String, String> values, String message, boolean failed) {

    private static final int MAX_KEY = 128;
    private static final int MAX_VALUE = 512;
    /** Upper bound on the entries read from one packet. */
    private static final int MAX_ENTRIES = 512;

    public static final RimuPacket<ConfigValuesPacket> TYPE = RimuPacket.of(
            new ResourceLocation("ton618", "config_values"), ConfigValuesPacket.class,
            ConfigValuesPacket::encode, ConfigValuesPacket::decode);

    public static ConfigValuesPacket decode(FriendlyByteBuf b) {
        // The count is capped before looping, so a count of 10000 runs the loop only 512 times.
        final int n = Math.min(b.m_130242_(), MAX_ENTRIES);
        // LinkedHashMap keeps pairs in wire order; a repeated key keeps its first position but
        // takes the later value.
        final Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) m.put(b.m_130136_(MAX_KEY), b.m_130136_(MAX_VALUE));
        return new ConfigValuesPacket(m, b.m_130136_(MAX_VALUE), b.readBoolean());
    }

    public void encode(FriendlyByteBuf b) {
        // Only the first MAX_ENTRIES pairs are written, as many as decode reads.
        b.m_130130_(Math.min(values.size(), MAX_ENTRIES));
        values.entrySet().stream().limit(MAX_ENTRIES).forEach(e -> {
            b.m_130072_(e.getKey(), MAX_KEY);
            b.m_130072_(e.getValue(), MAX_VALUE);
        });
        // The message uses the MAX_VALUE limit, the same one decode passes when reading it.
        b.m_130072_(message, MAX_VALUE);
        b.writeBoolean(failed);
    }
}
