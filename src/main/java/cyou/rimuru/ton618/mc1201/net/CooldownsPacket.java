/*
 * Sends per-slot cooldown state as parallel arrays indexed together: a count, then per entry its
 * slot, ticks and a charge byte, then a second pass with one Tuning.Limits block per entry, then
 * the paused flag and mode. slots.length sets the entry count, so ticks must be at least as long
 * as slots, while charges and limits may be shorter and are padded.
 */
package cyou.rimuru.ton618.mc1201.net;

import cyou.rimuru.rimulib.mc1201.net.RimuPacket;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-slot cooldown ticks, charges and tuning limits, plus the paused flag and
 * the current mode.
 */
public record CooldownsPacket(int[] slots, int[] ticks, byte[] charges, Tuning.Limits[] limits,
        boolean paused, byte mode) {

    public static final RimuPacket<CooldownsPacket> TYPE = RimuPacket.of(
            new ResourceLocation("ton618", "cooldowns"), CooldownsPacket.class,
            CooldownsPacket::encode, CooldownsPacket::decode);

    public static CooldownsPacket decode(FriendlyByteBuf b) {
        // The count is clamped to 4096 before the three arrays are allocated, so one packet never
        // builds more than 4096 entries.
        final int n = Math.min(b.m_130242_(), 4096);
        final int[] slots = new int[n];
        final int[] ticks = new int[n];
        final byte[] charges = new byte[n];
        for (int i = 0; i < n; i++) {
            slots[i] = b.m_130242_();
            ticks[i] = b.m_130242_();
            charges[i] = b.readByte();
        }
        final Tuning.Limits[] limits = new Tuning.Limits[n];
        // One read per field in declaration order — encode() must mirror this exactly.
        for (int i = 0; i < n; i++) {
            limits[i] = new Tuning.Limits(
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readBoolean());
        }
        // paused and mode follow both loops, matching the last two writes in encode.
        return new CooldownsPacket(slots, ticks, charges, limits, b.readBoolean(), b.readByte());
    }

    public void encode(FriendlyByteBuf b) {
        b.m_130130_(slots.length);
        for (int i = 0; i < slots.length; i++) {
            b.m_130130_(slots[i]);
            b.m_130130_(ticks[i]);
            // Shorter charge or limit arrays are padded so every entry keeps the
            // same wire layout.
            b.writeByte(i < charges.length ? charges[i] : 0);
        }
        for (int i = 0; i < slots.length; i++) {
            // A missing or null entry is sent as Tuning.Limits.NONE, so the receiver always gets
            // one full block of eight floats and a boolean per entry.
            final Tuning.Limits l = i < limits.length && limits[i] != null ? limits[i] : Tuning.Limits.NONE;
            b.writeFloat(l.powerMin()); b.writeFloat(l.powerMax());
            b.writeFloat(l.widthMin()); b.writeFloat(l.widthMax());
            b.writeFloat(l.speedMin()); b.writeFloat(l.speedMax());
            b.writeFloat(l.damageMin()); b.writeFloat(l.damageMax());
            b.writeBoolean(l.erasure());
        }
        b.writeBoolean(paused);
        b.writeByte(mode);
    }
}
