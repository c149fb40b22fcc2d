/*
 * Carries a single config key and its new value, registered under "config_edit"; encode and decode
 * pass the same MAX for both strings, so changing it affects both directions at once.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A config edit: one key and its new value, both length-capped on the wire.
 */
public record ConfigEditPacket(String key, String value) {

    /**
     * Shared by the key and the value; encode and decode must keep using the same limit for each
     * string.
     */
    private static final int MAX = 128;

    public static final RimuPacket<ConfigEditPacket> TYPE = RimuPacket.of(
            new ResourceLocation("ton618", "config_edit"), ConfigEditPacket.class,
            ConfigEditPacket::encode, ConfigEditPacket::decode);

    public static ConfigEditPacket decode(FriendlyByteBuf b) {
        return new ConfigEditPacket(b.m_130136_(MAX), b.m_130136_(MAX));
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130072_(key, MAX);
        b.m_130072_(value, MAX);
    }
}
