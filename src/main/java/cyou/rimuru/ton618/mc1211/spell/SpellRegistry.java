/*
 * Holds the running spells in two static lists and advances them from the server tick. tickAll
 * updates each spell and removes the ones that are done or that threw, calling onEnd for each.
 * Spells added while tickAll iterates go to pending and join active after the loop. add and
 * addDelayed register a spell and send its snapshot: add to every player on the server, addDelayed
 * only to the players in the spell's level. clearAll and endAll empty both lists.
 */
package cyou.rimuru.ton618.mc1211.spell;

import cyou.rimuru.rimulib.mc1211.net.RimuNet;
import cyou.rimuru.rimulib.mc1211.skill.Skill;

import cyou.rimuru.ton618.mc1211.Ton618Mod;
import cyou.rimuru.ton618.mc1211.net.SpellFxPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Server-side registry of the running spells. */
public final class SpellRegistry {
    private static final List<Spell> active = new ArrayList<>();
    /** Spells added while active is being iterated; they join after the loop. */
    private static final List<Spell> pending = new ArrayList<>();
    /** True only inside the tickAll loop. */
    private static boolean ticking;

    private SpellRegistry() {
    }

    public static void tickAll(MinecraftServer server) {
        ticking = true;
        Iterator<Spell> it = active.iterator();
        while (it.hasNext()) {
            Spell spell = it.next();
            boolean done;
            try {
                done = spell.update();
            } catch (RuntimeException e) {
                // A failing spell is removed rather than retried every tick.
                Ton618Mod.LOGGER.error("Spell {} failed", spell.skill.id(), e);
                done = true;
            }
            if (done) {
                try {
                    spell.onEnd();
                } catch (RuntimeException e) {
                    Ton618Mod.LOGGER.error("Spell {} failed to end", spell.skill.id(), e);
                }
                it.remove();
            }
        }
        ticking = false;
        // Queued spells first update on the next tickAll.
        active.addAll(pending);
        pending.clear();
    }

    /** Drops every spell, queued ones included, without onEnd; returns how many were dropped. */
    public static int clearAll() {
        int count = active.size() + pending.size();
        active.clear();
        pending.clear();
        return count;
    }

    public static void endAll() {
        // Only active spells get onEnd; pending ones are dropped without it.
        active.forEach(Spell::onEnd);
        active.clear();
        pending.clear();
    }

    /** Registers the spell and sends its snapshot to every player on the server. */
    public static void add(Spell spell) {
        register(spell);
        SpellFxPacket packet = spell.toPacket();
        for (ServerPlayer player : spell.level.getServer().getPlayerList().getPlayers()) {
            RimuNet.send(player, packet);
        }
    }

    /** Like {@link #add}, but the snapshot only goes to the players in the spell's level. */
    public static void addDelayed(Spell spell) {
        register(spell);
        SpellFxPacket packet = spell.toPacket();
        for (ServerPlayer player : spell.level.players()) {
            RimuNet.send(player, packet);
        }
    }

    private static void register(Spell spell) {
        if (ticking) {
            pending.add(spell);
        } else {
            active.add(spell);
        }
    }

    /** Whether a spell of this skill is running or queued; skills are compared by identity. */
    public static boolean isActive(Skill skill) {
        for (List<Spell> list : List.of(active, pending)) {
            for (Spell spell : list) {
                if (spell.skill == skill) return true;
            }
        }
        return false;
    }
}
