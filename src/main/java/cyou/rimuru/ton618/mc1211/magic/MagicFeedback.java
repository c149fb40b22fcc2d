/*
 * Runs skill casts on the server, keeps per-player cooldowns and the Madmax state, and tells
 * players how things went. A cast request enters through castByIndex, which records whether the
 * request asked for Madmax, looks up the skill and clamps the tuning to the player's Madmax limits
 * before handing it to cast. cast checks, in order, the held item, the server's rule, the cooldown
 * and whether the skill really fired; only then does it stamp the cooldown and sync the player.
 * The Madmax state is one server-wide entry plus one per player UUID, each with an on switch and a
 * size override per skill slot (NaN when unset). clear forgets all of it, MagicTicker's settings
 * included.
 */
package cyou.rimuru.ton618.mc1211.magic;

import cyou.rimuru.rimulib.mc1211.net.RimuNet;
import cyou.rimuru.rimulib.mc1211.skill.Power;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import cyou.rimuru.ton618.mc1211.net.CooldownsPacket;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side casting, cooldowns and Madmax. A skill that is turned off or needs a permission is
 * refused here, and a cooldown starts only once a skill really fired.
 */
public final class MagicFeedback {
    private static final String NAMESPACE = "ton618";
    private static final int TICKS_PER_SECOND = 20;
    /** Block budget from which the highest reachable size of a skill follows, see {@link #maxSize}. */
    public static final float LAND_CAP = 15_000F;

    /** Cooldown end tick per skill slot, by player UUID. */
    private static final Map<UUID, long[]> cooldowns = new HashMap<>();
    /** Players whose last cast request asked for Madmax. */
    private static final Set<UUID> madmaxRequests = new HashSet<>();
    /** Madmax state per player. */
    private static final Map<UUID, MadmaxState> players = new HashMap<>();
    /** Server-wide Madmax state, used where no player is given. */
    private static final MadmaxState global = new MadmaxState();

    private MagicFeedback() {
    }

    /** One Madmax state: the on switch and the size override per skill slot (NaN = none). */
    private static final class MadmaxState {
        boolean enabled;
        float[] values = new float[0];

        float valueAt(int slot) {
            return slot < values.length ? values[slot] : Float.NaN;
        }

        void setValueAt(int slot, float value) {
            // New slots are padded with NaN, since copyOf fills them with 0, an override of 0.
            if (slot >= values.length) {
                int old = values.length;
                values = Arrays.copyOf(values, slot + 1);
                Arrays.fill(values, old, values.length, Float.NaN);
            }
            values[slot] = value;
        }
    }

    // ---- casting ----

    /**
     * Casts the skill at the given index with the sent tuning, clamped to the player's Madmax
     * limits.
     *
     * @param madmax whether this cast request asks for Madmax
     */
    public static void castByIndex(ServerPlayer player, int skillIndex, float power, float damage, float speed, boolean madmax) {
        // Recorded before the lookup, so it is updated even when the index names no skill.
        if (madmax) {
            madmaxRequests.add(player.getUUID());
        } else {
            madmaxRequests.remove(player.getUUID());
        }
        Skill skill = SkillSet.byIndex(NAMESPACE, skillIndex);
        if (skill != null) {
            Tuning tuning = new Tuning(power, damage, speed).clampFor(skill, limitsFor(player, skill));
            cast(player, skill, tuning);
        }
    }

    public static void cast(ServerPlayer player, Skill skill, Tuning tuning) {
        SkillSet set = SkillSet.of(skill);
        // No set, a dead or spectating player, or no item of this set in hand ends the cast
        // silently.
        if (set == null || !player.isAlive() || player.isSpectator() || !ClientItemRegistry.holdsSkill(player, set)) {
            return;
        }

        // 1 is reported as turned off, any other non-zero code as a missing permission.
        byte blocked = MagicTicker.blockReason(player, skill);
        if (blocked != 0) {
            tell(player, skill.title() + (blocked == 1
                    ? " is turned off on this server" : " needs a permission on this server"));
            syncPlayer(player);
            return;
        }

        int index = SkillSet.indexOf(skill);
        long now = player.level().getGameTime();
        long[] slots = cooldownsOf(player);
        if (now < slots[index]) {
            // Rounded up: 41 ticks left gives 3 s and exactly 40 gives 2 s.
            long remaining = (slots[index] - now + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
            tell(player, skill.title() + " is recharging — " + remaining + "s");
            return;
        }

        // A skill that did not fire costs no cooldown.
        if (!set.cast(player, skill, tuning)) {
            return;
        }
        slots[index] = now + (player.isCreative() ? 20 : skill.cooldown());
        syncPlayer(player);
    }

    /** An action-bar message in dark purple. */
    public static void tell(ServerPlayer player, String message) {
        player.displayClientMessage(Component.literal(message).withStyle(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Sends the remaining and the full cooldown of every skill in slot order, the lock codes, the
     * Madmax limits and switch, and the player's page access.
     */
    public static void syncPlayer(ServerPlayer player) {
        long now = player.level().getGameTime();
        long[] slots = cooldownsOf(player);
        int[] remaining = new int[slots.length];
        int[] full = new int[slots.length];
        for (int i = 0; i < slots.length; i++) {
            remaining[i] = (int) Math.max(0, slots[i] - now);
            // Creative players always have a 20-tick cooldown.
            full[i] = player.isCreative() ? 20 : SkillSet.byIndex(NAMESPACE, i).cooldown();
        }
        RimuNet.send(player, new CooldownsPacket(remaining, full, MagicTicker.locksOf(player),
                MagicTicker.limitsOf(player), isMadmax(player), MagicTicker.accessOf(player)));
    }

    /** Whether the player's last cast request asked for Madmax. */
    public static boolean requestedMadmax(UUID player) {
        return madmaxRequests.contains(player);
    }

    /** Forgets cooldowns, Madmax requests and state, and the settings. */
    public static void clear() {
        cooldowns.clear();
        madmaxRequests.clear();
        resetMadmax();
        MagicTicker.reset();
    }

    private static long[] cooldownsOf(ServerPlayer player) {
        // Sized by the skill count on first use.
        return cooldowns.computeIfAbsent(player.getUUID(), id -> new long[SkillSet.skillCount(NAMESPACE)]);
    }

    // ---- Madmax state ----

    /** Madmax is on for this player, for them alone or for everyone. */
    public static boolean isMadmax(ServerPlayer player) {
        MadmaxState mine = players.get(player.getUUID());
        return global.enabled || (mine != null && mine.enabled);
    }

    public static boolean hasOwnMadmax(ServerPlayer player) {
        MadmaxState mine = players.get(player.getUUID());
        return mine != null && mine.enabled;
    }

    public static boolean isGlobalMadmax() {
        return global.enabled;
    }

    /** The player's own size override, or the server-wide one for null; NaN when unset. */
    public static float overrideFor(ServerPlayer player, Skill skill) {
        // Reading creates no state for the player, unlike the setters.
        MadmaxState state = player == null ? global : players.get(player.getUUID());
        return state == null ? Float.NaN : state.valueAt(SkillSet.indexOf(skill));
    }

    public static void clearOverride(ServerPlayer player, Skill skill) {
        stateFor(player).setValueAt(SkillSet.indexOf(skill), Float.NaN);
    }

    public static void setMadmax(ServerPlayer player, boolean on) {
        stateFor(player).enabled = on;
    }

    /** Sets a size override, which also switches Madmax on for the same target. */
    public static void setOverride(ServerPlayer player, Skill skill, float blocks) {
        MadmaxState state = stateFor(player);
        state.enabled = true;
        state.setValueAt(SkillSet.indexOf(skill), blocks);
    }

    /**
     * The override in effect: the player's own while their Madmax is on, else the server-wide one
     * while that is on; NaN when neither applies.
     */
    public static float effectiveOverride(ServerPlayer player, Skill skill) {
        int slot = SkillSet.indexOf(skill);
        MadmaxState mine = players.get(player.getUUID());
        if (mine != null && mine.enabled && !Float.isNaN(mine.valueAt(slot))) {
            return mine.valueAt(slot);
        }
        if (global.enabled && !Float.isNaN(global.valueAt(slot))) {
            return global.valueAt(slot);
        }
        return Float.NaN;
    }

    /** The size limit a cast is clamped to: none without Madmax, else the override in effect. */
    public static Tuning.Limits limitsFor(ServerPlayer player, Skill skill) {
        if (!isMadmax(player)) {
            return Tuning.Limits.NONE;
        }
        // Only the size maximum carries a value (itself NaN when no override applies).
        return new Tuning.Limits(Float.NaN, effectiveOverride(player, skill),
                Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, true);
    }

    /** Highest size a skill can reach: its own top, or more where LAND_CAP allows it. */
    public static float maxSize(Skill skill) {
        Power power = skill.power();
        if (power == null) {
            return 0;
        }
        // blocks 10 and max 5 give 15000 / 10 = 1500.
        return power.blocks() > 0 ? Math.max(power.max(), LAND_CAP / power.blocks()) : power.max();
    }

    public static void resetMadmax() {
        players.clear();
        global.enabled = false;
        global.values = new float[0];
    }

    private static MadmaxState stateFor(ServerPlayer player) {
        return player == null ? global : players.computeIfAbsent(player.getUUID(), id -> new MadmaxState());
    }
}
