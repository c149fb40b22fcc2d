/*
 * Sends per-slot cooldown state as parallel arrays indexed together: a count, then per entry its
 * remaining ticks, full ticks and a lock byte, then a second pass with one Tuning.Limits block per
 * entry, then the Madmax flag and access bits. remaining.length sets the entry count, so full must
 * be at least as long as remaining, while locks and limits may be shorter and are padded.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-slot cooldown ticks, lock codes and tuning limits, plus the Madmax flag and
 * the access bits.
 */
public record CooldownsPacket(int[] remaining, int[] full, byte[] locks, Tuning.Limits[] limits,
        boolean madmax, byte access) {

    public static final RimuPacket<CooldownsPacket> TYPE = RimuPacket.of(
            new ResourceLocation("ton618", "cooldowns"), CooldownsPacket.class,
            CooldownsPacket::encode, CooldownsPacket::decode);

    public static CooldownsPacket decode(FriendlyByteBuf b) {
        // The count is clamped to 4096 before the three arrays are allocated, so one packet never
        // builds more than 4096 entries.
        final int n = Math.min(b.m_130242_(), 4096);
        final int[] remaining = new int[n];
        final int[] full = new int[n];
        final byte[] locks = new byte[n];
        for (int i = 0; i < n; i++) {
            remaining[i] = b.m_130242_();
            full[i] = b.m_130242_();
            locks[i] = b.readByte();
        }
        final Tuning.Limits[] limits = new Tuning.Limits[n];
        // One read per field in declaration order — encode() must mirror this exactly.
        for (int i = 0; i < n; i++) {
            limits[i] = new Tuning.Limits(
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readBoolean());
        }
        // madmax and access follow both loops, matching the last two writes in encode.
        return new CooldownsPacket(remaining, full, locks, limits, b.readBoolean(), b.readByte());
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(remaining.length);
        for (int i = 0; i < remaining.length; i++) {
            b.m_130130_(remaining[i]);
            b.m_130130_(full[i]);
            // Shorter lock or limit arrays are padded so every entry keeps the
            // same wire layout.
            b.writeByte(i < locks.length ? locks[i] : 0);
        }
        for (int i = 0; i < remaining.length; i++) {
            // A missing or null entry is sent as Tuning.Limits.NONE, so the receiver always gets
            // one full block of eight floats and a boolean per entry.
            final Tuning.Limits l = i < limits.length && limits[i] != null ? limits[i] : Tuning.Limits.NONE;
            b.writeFloat(l.powerMin()); b.writeFloat(l.powerMax());
            b.writeFloat(l.widthMin()); b.writeFloat(l.widthMax());
            b.writeFloat(l.speedMin()); b.writeFloat(l.speedMax());
            b.writeFloat(l.damageMin()); b.writeFloat(l.damageMax());
            b.writeBoolean(l.erasure());
        }
        b.writeBoolean(madmax);
        b.writeByte(access);
    }
}
