/*
 * Carries a cast request as one varint charge, three floats and a boolean, and registers it under
 * the ton618:cast id together with its encode and decode pair.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Cast request: the slot's charge plus the staged power, width and speed. */
public record CastPacket(
        int charge, float power, float width, float speed, boolean instant) {

    public static final RimuPacket<CastPacket> TYPE = RimuPacket.of(
            ResourceLocation.fromNamespaceAndPath("ton618", "cast"), CastPacket.class, CastPacket::encode,
            CastPacket::decode);

    /**
     * Reads fields in exactly the order encode writes them; reordering either side shifts every
     * later value.
     */
    public static CastPacket decode(FriendlyByteBuf buf) {
        return new CastPacket(buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(charge);
        buf.writeFloat(power);
        buf.writeFloat(width);
        buf.writeFloat(speed);
        buf.writeBoolean(instant);
    }
}
