/* Stand-in for the game's class net.minecraft.server.level.TicketType: a kind of chunk ticket, optionally timing out after some ticks (plain; not the game). */
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.Comparator;

public class TicketType<T> {
  public static final TicketType<Integer> POST_TELEPORT = create("post_teleport", Integer::compareTo, 5);
  public static final TicketType<ChunkPos> FORCED = create("forced", Comparator.comparingLong(ChunkPos::toLong));

  private final String name;
  private final Comparator<T> comparator;
  private final long timeout;

  protected TicketType(String name, Comparator<T> comparator, long timeout) {
    this.name = name;
    this.comparator = comparator;
    this.timeout = timeout;
  }

  public static <T> TicketType<T> create(String name, Comparator<T> comparator) {
    return new TicketType<>(name, comparator, 0L);
  }

  public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) {
    return create(name, comparator);
  }

  public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
    return new TicketType<>(name, comparator, lifespan);
  }

  public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) {
    return create(name, comparator, lifespan);
  }

  /** Ticks until a ticket of this type lapses; 0 = never. */
  public long timeout() {
    return timeout;
  }

  @Override
  public String toString() {
    return name;
  }
}
