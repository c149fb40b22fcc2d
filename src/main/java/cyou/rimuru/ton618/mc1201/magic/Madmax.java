/*
 * Holds Madmax state: one server-wide entry plus one per player UUID, each with an on flag and a
 * size override per skill slot. Setters go through stateFor, where a null player means the
 * server-wide entry, and reads fall back to NaN when nothing is set. effectiveOverride prefers the
 * player's own override while their Madmax is on, and otherwise the server-wide one. limitsFor
 * turns that into the size limit used when a cast's tuning is clamped. maxSize gives the ceiling
 * that a requested override may reach.
 */
package cyou.rimuru.ton618.mc1201.magic;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Madmax state: whether it is on for a player or for everyone, and the size
 * overrides per skill that go with it.
 */
public final class Madmax {
	/**
	 * Block budget from which the highest reachable size of a skill is
	 * derived, see {@link #maxSize(Skill)}.
	 */
    public static final float LAND_CAP = 15_000F;

    // Madmax state per player.
    private static final Map<UUID, PlayerState> players = new HashMap<>();

    // Server-wide Madmax state, used where no player is given.
    private static final PlayerState global = new PlayerState();

    private Madmax() {}

    /**
     * One Madmax state. The overrides are indexed by the skill's SkillSet
     * slot, and NaN means the skill has no override.
     */
    private static final class PlayerState {
        // Is Madmax mode enabled?
        boolean enabled;
        // Size override per skill, ordered by SkillSet slot. NaN means no override.
        float[] values = new float[0];

        float valueAt(int skill) {
            // Slots past the end of the array read as no override, so a fresh state needs no
            // sizing.
            return skill < values.length ? values[skill] : Float.NaN;
        }

        void setValueAt(int skill, float value) {
            // Growing pads with NaN because Arrays.copyOf fills new slots with 0, which would read
            // as an override of 0. Example: with length 2, slot 4 grows the array to 5 and fills
            // slots 2 to 4 with NaN before slot 4 is set.
            if (skill >= values.length) {
                int old = values.length;
                values = Arrays.copyOf(values, skill + 1);
                Arrays.fill(values, old, values.length, Float.NaN);
            }
            values[skill] = value;
        }
    }

    // Madmax is on for this player, either for them alone or for everyone.
    public static boolean isMadmax(ServerPlayer player) {
        PlayerState mine = players.get(player.m_20148_());
        // The server-wide flag counts even when the player's own state is turned off.
        return global.enabled || (mine != null && mine.enabled);
    }

    // Hat der Spieler "für sich selbst" Madmax?
    public static boolean hasOwnMadmax(ServerPlayer player) {
        PlayerState mine = players.get(player.m_20148_());
		return mine != null && mine.enabled;
	}

    public static boolean isGlobalMadmax() {
        return global.enabled;
    }

	// The player's own size override, or the server-wide one for null; NaN when unset.
    public static float overrideFor(ServerPlayer player, Skill skill) {
        // A player with no state yet gets NaN, and no state is created for them, unlike with the
        // setters.
        PlayerState state = player == null ? global : players.get(player.m_20148_());
        return state == null ? Float.NaN : state.valueAt(SkillSet.indexOf(skill));
    }

	// Removes the size override of one skill.
    public static void clearOverride(ServerPlayer player, Skill skill) {
        stateFor(player).setValueAt(SkillSet.indexOf(skill), Float.NaN);
    }

    public static void setMadmax(ServerPlayer player, boolean on) {
        stateFor(player).enabled = on;
    }

	// Sets the size override of one skill. Also enables Madmax for this player.
    public static void setOverride(ServerPlayer player, Skill skill, float blocks) {
        PlayerState state = stateFor(player);
        // Setting an override always switches Madmax on for the same target, the player or the
        // server-wide entry.
        state.enabled = true;
        state.setValueAt(SkillSet.indexOf(skill), blocks);
    }

	// The size override in effect for a player: their own while their Madmax
	// is on, else the server-wide one while that is on; NaN when neither applies.
    public static float effectiveOverride(ServerPlayer player, Skill skill) {
        int slot = SkillSet.indexOf(skill);
        PlayerState mine = players.get(player.m_20148_());
        // An own override counts only while the player's own Madmax is on; an own NaN falls
        // through to the server-wide one.
        if (mine != null && mine.enabled && !Float.isNaN(mine.valueAt(slot))) {
            return mine.valueAt(slot);
        }
        if (global.enabled && !Float.isNaN(global.valueAt(slot))) {
            return global.valueAt(slot);
        }
        return Float.NaN;
    }

    // Wendet den Size-Override des Spielers auf die Size-Grenzen des aktuellen Skills an.
    public static Tuning.Limits limitsFor(ServerPlayer player, Skill skill) {
        // Without Madmax the override is not consulted at all, even when one is stored.
        if (!isMadmax(player)) {
			// Ansonsten: Keine Limits
			return Tuning.Limits.NONE;
        }

        // Only the size position carries a value, and it may itself be NaN when no override
        // applies; every other position is NaN.
        return new Tuning.Limits(
                Float.NaN,
                effectiveOverride(player, skill), // Größenlimit
                Float.NaN, Float.NaN,
                Float.NaN, Float.NaN,
				Float.NaN, Float.NaN,
                true
        );
    }

	// Highest size a skill can reach: its own top, or more where LAND_CAP
	// divided by the blocks per size allows it.
    public static float maxSize(Skill skill) {
        Power power = skill.power();
		if (power == null) {
			// A skill without a power has no size.
			return 0;
		}

        // Example: blocks 10 and max 5 give 15000 / 10 = 1500, so the ceiling is 1500. With blocks
        // at 0 or below, only the skill's max counts.
        return power.blocks() > 0 ? Math.max(power.max(), LAND_CAP / power.blocks()) : power.max();
    }

    public static void reset() {
        players.clear();
        global.enabled = false;
        // The server-wide entry is reset in place rather than replaced, since its field is final.
        global.values = new float[0];
    }

    private static PlayerState stateFor(ServerPlayer player) {
        return player == null ? global : players.computeIfAbsent(player.m_20148_(), id -> new PlayerState());
    }
}
