/*
 * Stand-in for the game's class net.minecraft.server.level.ServerChunkCache: counts chunk tickets
 * (one per type, level and key, refreshed when added again; timed types lapse) and answers which
 * chunks are loaded: those within a ticket's distance or a player's view distance (plain; blocks
 * themselves always exist here; not the game).
 */
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Objects;

public class ServerChunkCache {
  private static final int FULL_CHUNK_LEVEL = 33;

  private final ServerLevel level;
  private final Map<Long, List<Ticket>> tickets = new HashMap<>();
  private int wideTickets;

  public ServerChunkCache(ServerLevel level) {
    this.level = level;
  }

  /** Adds a ticket loading the chunks within `distance` of pos (adding an equal ticket again refreshes it). */
  public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
    Ticket t = new Ticket(type, FULL_CHUNK_LEVEL - distance, value, level.getGameTime());
    List<Ticket> at = tickets.computeIfAbsent(pos.toLong(), k -> new ArrayList<>());
    int i = at.indexOf(t);
    if (i >= 0) {
      at.get(i).createdTick = t.createdTick;
    } else {
      at.add(t);
      if (distance > 0) wideTickets++;
    }
  }

  public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    addRegionTicket(type, pos, distance, value);
  }

  public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
    List<Ticket> at = tickets.get(pos.toLong());
    if (at == null) return;
    Ticket t = new Ticket(type, FULL_CHUNK_LEVEL - distance, value, 0);
    if (at.remove(t) && distance > 0) wideTickets--;
    if (at.isEmpty()) tickets.remove(pos.toLong());
  }

  public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
    removeRegionTicket(type, pos, distance, value);
  }

  /** Drops tickets whose type timed out. */
  public void tick() {
    long now = level.getGameTime();
    for (Iterator<List<Ticket>> lists = tickets.values().iterator(); lists.hasNext(); ) {
      List<Ticket> at = lists.next();
      for (Iterator<Ticket> it = at.iterator(); it.hasNext(); ) {
        Ticket t = it.next();
        if (t.type.timeout() != 0 && now - t.createdTick > t.type.timeout()) {
          it.remove();
          if (t.level < FULL_CHUNK_LEVEL) wideTickets--;
        }
      }
      if (at.isEmpty()) lists.remove();
    }
  }

  /** Loaded: a ticket reaches the chunk, or a player in this level is within view distance. */
  public boolean hasChunk(int x, int z) {
    if (tickets.containsKey(ChunkPos.asLong(x, z))) return true;
    int view = level.getServer().getPlayerList().getViewDistance();
    for (ServerPlayer p : level.players()) {
      if (Math.max(Math.abs((p.getBlockX() >> 4) - x), Math.abs((p.getBlockZ() >> 4) - z)) <= view) return true;
    }
    if (wideTickets == 0) return false;
    for (Map.Entry<Long, List<Ticket>> e : tickets.entrySet()) {
      ChunkPos at = new ChunkPos(e.getKey());
      int d = Math.max(Math.abs(at.x - x), Math.abs(at.z - z));
      for (Ticket t : e.getValue()) if (FULL_CHUNK_LEVEL - t.level >= d) return true;
    }
    return false;
  }

  /** Stand-in only: the number of tickets held per ticket type, for the console. */
  public Map<String, Integer> ticketsByType() {
    Map<String, Integer> counts = new TreeMap<>();
    for (List<Ticket> at : tickets.values()) for (Ticket t : at) counts.merge(t.type.toString(), 1, Integer::sum);
    return counts;
  }

  private static final class Ticket {
    final TicketType<?> type;
    final int level;
    final Object key;
    long createdTick;

    Ticket(TicketType<?> type, int level, Object key, long createdTick) {
      this.type = type;
      this.level = level;
      this.key = key;
      this.createdTick = createdTick;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Ticket t && t.type == type && t.level == level && Objects.equals(t.key, key);
    }

    @Override
    public int hashCode() {
      return Objects.hash(type, level, key);
    }

    @Override
    public String toString() {
      return "Ticket[" + type + " " + level + " (" + key + ") at " + createdTick + "]";
    }
  }
}
