/*
 * Describes one spell effect for replay and registers it under "spell_fx"; the wire form follows
 * the record components in declaration order, with target ids written as a count followed by
 * that many values. The buffer constructor is the decoder, so its argument order and encode's
 * write order must stay aligned.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A spell effect to replay: skill index, caster, origin and target, the caster's yaw, seed,
 * target ids (capped at {@link #MAX_TARGET_IDS}), flags, power and speed.
 */
public record SpellFxPacket(
        int skill,
        int caster,
        double originX, double originY, double originZ,
        double targetX, double targetY, double targetZ,
        float yaw,
        long seed,
        int[] targetIds,
        int flags,
        float power, float speed) {

    /**
     * A plain int constant, not the packet type; the registration is held in TYPE_HOLDER.
     */
    public static final int TYPE = 1;
    public static final int FLAG_MOB_GRIEFING = 4;
    public static final int FLAG_MADMAX = 8;

    public static final int MAX_TARGET_IDS = 2048;

    public static final RimuPacket<SpellFxPacket> TYPE_HOLDER = RimuPacket.of(
            new ResourceLocation("ton618", "spell_fx"), SpellFxPacket.class,
            SpellFxPacket::encode, SpellFxPacket::new);

    public SpellFxPacket(FriendlyByteBuf b) {
        this(b.m_130242_(), b.m_130242_(),
                b.readDouble(), b.readDouble(), b.readDouble(),
                b.readDouble(), b.readDouble(), b.readDouble(),
                b.readFloat(), b.readLong(), readTargetIds(b),
                b.m_130242_(), b.readFloat(), b.readFloat());
    }

    private static int[] readTargetIds(FriendlyByteBuf b) {
        // Clamping the read count bounds the allocation: a count of 5000 yields a 2048-element
        // array.
        final int[] a = new int[Math.min(b.m_130242_(), MAX_TARGET_IDS)];
        for (int i = 0; i < a.length; i++) a[i] = b.m_130242_();
        return a;
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(skill);
        b.m_130130_(caster);
        b.writeDouble(originX); b.writeDouble(originY); b.writeDouble(originZ);
        b.writeDouble(targetX); b.writeDouble(targetY); b.writeDouble(targetZ);
        b.writeFloat(yaw);
        b.writeLong(seed);
        // The sent count is the clamped n, so with 3000 targets only the first 2048 are written
        // and the receiver reads exactly those.
        final int n = Math.min(targetIds.length, MAX_TARGET_IDS);
        b.m_130130_(n);
        for (int i = 0; i < n; i++) b.m_130130_(targetIds[i]);
        b.m_130130_(flags);
        b.writeFloat(power);
        b.writeFloat(speed);
    }
}
