/*
 * A data-free stop signal registered under "stop_fx"; encode writes nothing and decode ignores the
 * buffer, so every decoded message is the shared INSTANCE.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Stops the running effect. Carries no data; a single shared instance is used.
 */
public record StopFxPacket() {

    /**
     * Any two instances of this empty record are equal, so one shared value suffices.
     */
    public static final StopFxPacket INSTANCE = new StopFxPacket();

    public static final RimuPacket<StopFxPacket> TYPE = RimuPacket.of(
            new ResourceLocation("ton618", "stop_fx"), StopFxPacket.class,
            StopFxPacket::encode, StopFxPacket::decode);

    public static StopFxPacket decode(FriendlyByteBuf b) {
        return INSTANCE;
    }

    public void encode(FriendlyByteBuf b) {
        // Nothing — the message alone is the instruction.
    }
}
