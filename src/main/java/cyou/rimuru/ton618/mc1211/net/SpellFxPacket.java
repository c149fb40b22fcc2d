/*
 * Describes one spell effect to render: the skill index and the caster's entity id, the origin, the
 * target point, the caster's yaw, a random seed and a variable-length list of effect ids, then the
 * flag bits and the cast's power and speed.
 * The buffer constructor decodes it directly, and encode writes the fields in the same order.
 */
package cyou.rimuru.ton618.mc1211.net;

import cyou.rimuru.rimulib.mc1211.net.RimuPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A cast's visual effect: skill index and caster id, origin, target, yaw, seed and a list of
 * effect ids, followed by the flag bits and the power/speed pair.
 */
public record SpellFxPacket(
        int skillIndex, int casterId,
        double x, double y, double z, double targetX, double targetY, double targetZ,
        float yaw, long seed, int[] effects, int flags, float power, float speed) {

    /**
     * Single-bit masks 1, 4 and 8; the value 2 is not assigned here.
     */
    public static final int FLAG_CHARGED = 1;
    public static final int FLAG_MOB_GRIEFING = 1 << 2;
    public static final int FLAG_MADMAX = 1 << 3;
    /** Cap on the number of effect ids written and read. */
    public static final int MAX_EFFECTS = 2048;

    public static final RimuPacket<SpellFxPacket> TYPE = RimuPacket.of(
            ResourceLocation.fromNamespaceAndPath("ton618", "spell_fx"), SpellFxPacket.class,
            SpellFxPacket::encode, SpellFxPacket::new);

    public SpellFxPacket(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, so the reads follow encode's field order,
        // with readEffects consuming its count and ids between the seed and the flags.
        this(buf.readVarInt(), buf.readVarInt(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readLong(), readEffects(buf), buf.readVarInt(),
                buf.readFloat(), buf.readFloat());
    }

    private static int[] readEffects(FriendlyByteBuf buf) {
        int[] effects = new int[Math.min(buf.readVarInt(), MAX_EFFECTS)];
        for (int i = 0; i < effects.length; i++) effects[i] = buf.readVarInt();
        return effects;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(skillIndex);
        buf.writeVarInt(casterId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeDouble(targetX);
        buf.writeDouble(targetY);
        buf.writeDouble(targetZ);
        buf.writeFloat(yaw);
        buf.writeLong(seed);
        // Lists longer than MAX_EFFECTS are truncated: 3000 effect ids write a count of 2048 and
        // only the first 2048 ids, matching decode's cap.
        int n = Math.min(effects.length, MAX_EFFECTS);
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) buf.writeVarInt(effects[i]);
        buf.writeVarInt(flags);
        buf.writeFloat(power);
        buf.writeFloat(speed);
    }
}
