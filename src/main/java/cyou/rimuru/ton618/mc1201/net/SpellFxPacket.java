/*
 * Describes one spell effect for replay and registers it under "spell_fx"; the wire form follows
 * the record components in declaration order, with particle ids written as a count followed by
 * that many values. The buffer constructor is the decoder, so its argument order and encode's
 * write order must stay aligned.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A spell effect to replay: effect id, caster, origin and target, radius, seed,
 * particle list (capped at {@link #MAX_PARTICLES}), colour, duration and intensity.
 */
public record SpellFxPacket(
        int effect,
        int caster,
        double originX, double originY, double originZ,
        double targetX, double targetY, double targetZ,
        float radius,
        long seed,
        int[] particles,
        int color,
        float duration, float intensity) {

    /**
     * A plain int constant, not the packet type; the registration is held in TYPE_HOLDER.
     */
    public static final int TYPE = 1;
    public static final int FLAG_TRAIL = 4;
    public static final int FLAG_FLASH = 8;

    public static final int MAX_PARTICLES = 2048;

    public static final RimuPacket<SpellFxPacket> TYPE_HOLDER = RimuPacket.of(
            new ResourceLocation("ton618", "spell_fx"), SpellFxPacket.class,
            SpellFxPacket::encode, SpellFxPacket::new);

    public SpellFxPacket(FriendlyByteBuf b) {
        this(b.m_130242_(), b.m_130242_(),
                b.readDouble(), b.readDouble(), b.readDouble(),
                b.readDouble(), b.readDouble(), b.readDouble(),
                b.readFloat(), b.readLong(), readParticles(b),
                b.m_130242_(), b.readFloat(), b.readFloat());
    }

    private static int[] readParticles(FriendlyByteBuf b) {
        // Clamping the read count bounds the allocation: a count of 5000 yields a 2048-element
        // array.
        final int[] a = new int[Math.min(b.m_130242_(), MAX_PARTICLES)];
        for (int i = 0; i < a.length; i++) a[i] = b.m_130242_();
        return a;
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(effect);
        b.m_130130_(caster);
        b.writeDouble(originX); b.writeDouble(originY); b.writeDouble(originZ);
        b.writeDouble(targetX); b.writeDouble(targetY); b.writeDouble(targetZ);
        b.writeFloat(radius);
        b.writeLong(seed);
        // The sent count is the clamped n, so with 3000 particles only the first 2048 are written
        // and the receiver reads exactly those.
        final int n = Math.min(particles.length, MAX_PARTICLES);
        b.m_130130_(n);
        for (int i = 0; i < n; i++) b.m_130130_(particles[i]);
        b.m_130130_(color);
        b.writeFloat(duration);
        b.writeFloat(intensity);
    }
}
