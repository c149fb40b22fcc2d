/*
 * Sends a stop signal with no payload under ton618:stop_fx; encode writes nothing, and decode
 * returns the shared INSTANCE without reading.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Empty signal to stop active spell effects. */
public record StopFxPacket() {

    /**
     * One shared instance suffices because the record has no components, so all instances are
     * equal.
     */
    public static final StopFxPacket INSTANCE = new StopFxPacket();

    public static final RimuPacket<StopFxPacket> TYPE = RimuPacket.of(
            ResourceLocation.fromNamespaceAndPath("ton618", "stop_fx"), StopFxPacket.class,
            StopFxPacket::encode, StopFxPacket::decode);

    public static StopFxPacket decode(FriendlyByteBuf buf) {
        return INSTANCE;
    }

    public void encode(FriendlyByteBuf buf) {
    }
}
