/*
 * Runs skill casts on the server and keeps per-player cooldowns. A cast request enters through
 * castByIndex, which records the player's Madmax request, looks up the skill and clamps the tuning
 * before handing it to cast. cast checks, in order, the held item, the server's block rule, the
 * cooldown and whether the skill actually fired. Only after all of these does it stamp the
 * cooldown and push a status packet. Cooldowns and the Madmax request set are static maps keyed by
 * player UUID and shared by every call, until reset clears them together with Madmax and Config.
 */
package cyou.rimuru.ton618.mc1201.magic;

import cyou.rimuru.rimulib.mc1201.net.RimuNet;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import cyou.rimuru.ton618.mc1201.net.CooldownsPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side skill casting and cooldowns. A skill that is turned off or
 * needs a permission is refused here, and a cooldown starts only once a
 * skill really fired.
 */
public final class SkillCaster {
    private static final String NAMESPACE = "ton618";

    private SkillCaster() {}

    // playerId -> cooldown end tick per slot. Index space is SkillSet's.
    private static final Map<UUID, long[]> cooldowns = new HashMap<>();
    private static final int TICKS_PER_SECOND = 20;

    // Players whose last cast request asked for Madmax.
    private static final java.util.Set<java.util.UUID> madmaxPlayers = new java.util.HashSet<>();

    /**
     * Casts the skill at the given index with the sent tuning, clamped to the
     * player's Madmax limits.
     *
     * @param max whether this cast request asks for Madmax
     */
    public static void castByIndex(ServerPlayer player, int skillIndex, float power, float damage, float speed, boolean max) {
		if (max) {
			// The Madmax request is recorded before the skill lookup, so it is updated even when
			// the index names no skill.
			madmaxPlayers.add(player.m_20148_());
		} else {
			madmaxPlayers.remove(player.m_20148_());
		}

        Skill skill = SkillSet.byIndex(NAMESPACE, skillIndex);
        if (skill != null) {
            // The sent values are clamped with Madmax.limitsFor, which gives Tuning.Limits.NONE
            // unless Madmax is on for this player.
            Tuning tuning = new Tuning(power, damage, speed)
					.clampFor(skill, Madmax.limitsFor(player, skill));
            cast(player, skill, tuning);
        }
    }

    public static void cast(ServerPlayer player, Skill skill, Tuning tuning) {
        SkillSet set = SkillSet.of(skill);
        // A missing set, a failed player check, or not holding an item of this set ends the cast
        // silently, with no message and no status packet.
        if (set == null
                || !player.m_6084_()
                || player.m_5833_()
                || !SkillItem.holdsSkill(player, set)) {
            // Der Spieler muss das Item auch in der Hand halten.
            return;
        }

        // A skill that is turned off or needs a permission cannot be cast.
        byte blocked = Config.blockReason(player, skill);
        // A blockReason of 1 is reported as turned off; any other non-zero value is reported as
        // needing a permission.
        if (blocked != 0) {
            sendMessage(player, skill.title() + (blocked == 1
                    ? " is turned off on this server" : " needs a permission on this server"));
            sendStatus(player); // Sperre der UI mitteilen
            return;
        }

        int index = SkillSet.indexOf(skill);
        long now = player.m_9236_().m_46467_();
        long[] slots = cooldownsOf(player);

		// The remaining time is rounded up: 41 ticks left gives (41 + 19) / 20 = 3 s and exactly
		// 40 gives 2 s, so the message never shows 0 s while the skill is still blocked.
		if(now < slots[index]) { // Wenn der Cooldown bereits angesetzt aber noch nicht fertig ist
            long remaining = (slots[index] - now + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
            sendMessage(player, skill.title() + " is recharging — " + remaining + "s");
            return;
        }

        // A skill that did not fire leaves its slot untouched, so a failed cast costs no cooldown.
        if (!set.cast(player, skill, tuning)) {
            // Das Skill wird nicht ausgelöst, kein Cooldown, nichts.
            return;
        }
		// Creative players get a flat 20-tick cooldown and others get the skill's own, both
		// counted from the current tick.
		slots[index] = now + (player.m_7500_()
				? 20 : skill.cooldown());
        sendStatus(player);
    }

    public static void sendMessage(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /** Remaining and full cooldown of every skill, slot order, plus the
	 *  player's configuration and Madmax status. */
    public static void sendStatus(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long[] slots = cooldownsOf(player);

        int[] remaining = new int[slots.length];
        int[] max = new int[slots.length];

        for (int i = 0; i < slots.length; i++) {
            // Expired slots clamp to 0 instead of going negative.
            remaining[i] = (int) Math.max(0, slots[i] - now);

            // Im Kreativmodus ist der Cooldown immer 20 Ticks
            max[i] = player.m_7500_() ? 20 : SkillSet.byIndex(NAMESPACE, i).cooldown();
        }

        RimuNet.send(player, new CooldownsPacket(remaining, max, Config.locksOf(player),
                Config.limitsOf(player), Madmax.isMadmax(player), Config.accessOf(player)));
    }

    /** Whether the player's last cast request asked for Madmax. */
    public static boolean isMadmax(java.util.UUID player) {
        return madmaxPlayers.contains(player);
    }

    public static void reset() {
        cooldowns.clear();
        madmaxPlayers.clear();
        Madmax.reset();
        Config.reset();
    }

    private static long[] cooldownsOf(ServerPlayer player) {
        // The array is sized by the skill count on first use and is never resized afterwards.
        return cooldowns.computeIfAbsent(player.m_20148_(), id -> new long[SkillSet.skillCount(NAMESPACE)]);
    }
}
