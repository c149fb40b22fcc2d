/*
 * Serialises one cast request as five fields in a fixed order and registers that codec under the
 * ton618 "cast" id through RimuPacket.of.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A cast request: the skill slot, the tuned power, damage and speed, and
 * whether the cast asks for Madmax.
 */
public record CastPacket(int slot, float power, float damage, float speed, boolean madmax) {

    public static final RimuPacket<CastPacket> TYPE = RimuPacket.of(
            new ResourceLocation("ton618", "cast"), CastPacket.class, CastPacket::encode, CastPacket::decode);

    public static CastPacket decode(FriendlyByteBuf b) {
        // Java evaluates constructor arguments left to right, so these reads consume the buffer in
        // exactly the order encode writes the fields.
        return new CastPacket(b.m_130242_(), b.readFloat(), b.readFloat(), b.readFloat(), b.readBoolean());
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(slot);
        b.writeFloat(power);
        b.writeFloat(damage);
        b.writeFloat(speed);
        b.writeBoolean(madmax);
    }
}
