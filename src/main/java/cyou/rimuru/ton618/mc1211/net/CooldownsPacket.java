/*
 * Syncs per-skill cooldown state as parallel arrays, written in two passes: first the remaining
 * and full ticks and the lock code of each entry, then each entry's tuning limits, then the Madmax
 * flag and the access bits. Decode reads the same two passes, so the count written first governs
 * both loops.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Cooldown sync: parallel arrays of remaining and full cooldown ticks, with lock codes and tuning limits per entry. */
public record CooldownsPacket(
        int[] remaining, int[] full, byte[] locks, Tuning.Limits[] limits,
        boolean madmax, byte access) {

    public static final RimuPacket<CooldownsPacket> TYPE = RimuPacket.of(
            ResourceLocation.fromNamespaceAndPath("ton618", "cooldowns"), CooldownsPacket.class,
            CooldownsPacket::encode, CooldownsPacket::decode);

    public static CooldownsPacket decode(FriendlyByteBuf buf) {
        // The count is clamped to 4096, so a large value allocates arrays of at most 4096 slots.
        int n = Math.min(buf.readVarInt(), 4096);
        int[] remaining = new int[n];
        int[] full = new int[n];
        byte[] locks = new byte[n];
        for (int i = 0; i < n; i++) {
            remaining[i] = buf.readVarInt();
            full[i] = buf.readVarInt();
            locks[i] = buf.readByte();
        }
        // Each limits entry is eight floats and a boolean, 33 bytes, read in the same field order
        // encode writes.
        Tuning.Limits[] limits = new Tuning.Limits[n];
        for (int i = 0; i < n; i++) {
            limits[i] = new Tuning.Limits(
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readBoolean());
        }
        return new CooldownsPacket(remaining, full, locks, limits, buf.readBoolean(),
                buf.readByte());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(remaining.length);
        // remaining sets the entry count. full must be at least as long, while a shorter locks
        // array is padded with 0.
        for (int i = 0; i < remaining.length; i++) {
            buf.writeVarInt(remaining[i]);
            buf.writeVarInt(full[i]);
            buf.writeByte(i < locks.length ? locks[i] : 0);
        }
        for (int i = 0; i < remaining.length; i++) {
            // Missing or null limits fall back to Tuning.Limits.NONE, so every entry still writes
            // its full 33 bytes and decode stays aligned.
            Tuning.Limits l = i < limits.length && limits[i] != null
                    ? limits[i] : Tuning.Limits.NONE;
            buf.writeFloat(l.powerMin());
            buf.writeFloat(l.powerMax());
            buf.writeFloat(l.widthMin());
            buf.writeFloat(l.widthMax());
            buf.writeFloat(l.speedMin());
            buf.writeFloat(l.speedMax());
            buf.writeFloat(l.damageMin());
            buf.writeFloat(l.damageMax());
            buf.writeBoolean(l.erasure());
        }
        buf.writeBoolean(madmax);
        buf.writeByte(access);
    }
}
