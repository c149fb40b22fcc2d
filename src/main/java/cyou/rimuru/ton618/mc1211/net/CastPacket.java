/*
 * Carries a cast request as one varint index, three floats and a boolean, and registers it under
 * the ton618:cast id together with its encode and decode pair.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Cast request: the skill's index plus the tuning's power, damage and speed, and whether it asks for Madmax. */
public record CastPacket(
        int skillIndex, float power, float damage, float speed, boolean madmax) {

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
        buf.writeVarInt(skillIndex);
        buf.writeFloat(power);
        buf.writeFloat(damage);
        buf.writeFloat(speed);
        buf.writeBoolean(madmax);
    }
}
