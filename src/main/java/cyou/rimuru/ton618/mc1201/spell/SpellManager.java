/*
 * Holds the running spells in static, unsynchronized lists and advances them from the server tick.
 * tickAll updates each spell and removes the ones that are done or that threw, calling onEnd for
 * each. Spells cast while tickAll is iterating go into pending and join active once the loop ends.
 * cast and castNearby register a spell and send its snapshot to players. clearAll and endAll empty
 * both lists.
 */
package cyou.rimuru.ton618.mc1201.spell;

import cyou.rimuru.rimulib.mc1201.net.RimuNet;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.ton618.mc1201.Ton618Mod;
import cyou.rimuru.ton618.mc1201.net.SpellFxPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side registry of active spell instances. Batches new spells across in-flight ticks to
 * avoid {@code ConcurrentModificationExceptions}, calls {@link Spell#onEnd()} on removal, and
 * provides {@link #isActive} / {@link #endAll} helpers. Every spell's {@link Spell#toPacket snapshot}
 * is sent to players when it is cast.
 */
public final class SpellManager
{
    private static final List<Spell> active = new ArrayList<>();
    // Spells queued while iterating `active`; flushed at end of tick to avoid ConcurrentModificationException
    private static final List<Spell> pending = new ArrayList<>();
    /**
     * True only inside the tickAll loop; cast and castNearby read it to choose a list.
     */
    private static boolean ticking;

    private SpellManager() {}

    public static void tickAll(MinecraftServer server)
    {
        ticking = true;
        Iterator<Spell> it = active.iterator();
        while (it.hasNext())
        {
            Spell spell = it.next();
            boolean done;
            try
            {
                // A RuntimeException from update counts as done, so a failing spell is removed
                // instead of being retried every tick.
                done = spell.update();
            }
            catch (RuntimeException e)
            {
                Ton618Mod.LOGGER.error("Spell {} failed", spell.skill.id(), e);
                done = true;
            }
            if (done)
            {
                try
                {
                    // If onEnd fails, the error is only logged and the spell is still removed.
                    spell.onEnd();
                }
                catch (RuntimeException e)
                {
                    Ton618Mod.LOGGER.error("Spell {} failed to end", spell.skill.id(), e);
                }
                it.remove();
            }
        }
        ticking = false;
        // Queued spells first update on the next tickAll, not in the tick they were cast.
        active.addAll(pending);
        pending.clear();
    }

    /**
     * Drops every spell without calling onEnd and returns how many were dropped, queued ones
     * included: for example, 3 active and 1 pending returns 4.
     */
    public static int clearAll()
    {
        int count = active.size() + pending.size();
        active.clear();
        pending.clear();
        return count;
    }

    public static void endAll()
    {
        // Only active spells get onEnd; pending ones are dropped without it.
        active.forEach(Spell::onEnd);
        active.clear();
        pending.clear();
    }

    public static void cast(Spell spell)
    {
        if (ticking)
        {
            pending.add(spell);
        }
        else
        {
            active.add(spell);
        }
        // The snapshot is built before the spell's first update, so the caster is still the player
        // passed to the constructor. It goes to every player on the server.
        SpellFxPacket packet = spell.toPacket();
        for (ServerPlayer player : spell.level.m_7654_().m_6846_().m_11314_())
        {
            RimuNet.send(player, packet);
        }
    }

    /**
     * Like {@link #cast}, but the snapshot only goes to the players in the spell's level.
     */
    public static void castNearby(Spell spell)
    {
        if (ticking)
        {
            pending.add(spell);
        }
        else
        {
            active.add(spell);
        }
        SpellFxPacket packet = spell.toPacket();
        // Only the players in the spell's own level receive it.
        for (ServerPlayer player : spell.level.m_6907_())
        {
            RimuNet.send(player, packet);
        }
    }

    /** Whether a spell for this skill is currently running or queued. */
    public static boolean isActive(Skill skill)
    {
        // Skills are compared by identity, and queued spells count as active.
        for (List<Spell> list : List.of(active, pending))
        {
            for (Spell spell : list)
            {
                if (spell.skill == skill) return true;
            }
        }
        return false;
    }
}
