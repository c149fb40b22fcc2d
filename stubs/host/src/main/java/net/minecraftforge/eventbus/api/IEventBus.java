/* Stand-in for Forge's interface net.minecraftforge.eventbus.api.IEventBus (plain). */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
  <T extends Event> void addListener(Consumer<T> consumer);

  <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

  /** Delivers the event to every listener of its type in priority order; true when it ends cancelled. */
  boolean post(Event event);
}
