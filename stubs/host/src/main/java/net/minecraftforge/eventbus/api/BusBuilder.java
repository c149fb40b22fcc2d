/*
 * Stand-in for Forge's class net.minecraftforge.eventbus.api.BusBuilder and the bus it builds: the event type of a
 * listener is read from its Consumer's type argument with typetools, as Forge's bus does (plain).
 */
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public final class BusBuilder {
  public static BusBuilder builder() {
    return new BusBuilder();
  }

  public IEventBus build() {
    return new Bus();
  }

  private record Listener(EventPriority priority, Class<?> type, Consumer<Event> consumer) {
  }

  private static final class Bus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
      addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
      Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
      if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
        throw new IllegalArgumentException("Cannot tell the event type of listener " + consumer);
      }
      synchronized (listeners) {
        listeners.add(new Listener(priority, type, (Consumer<Event>) consumer));
        listeners.sort(Comparator.comparing(Listener::priority));
      }
    }

    @Override
    public boolean post(Event event) {
      List<Listener> snapshot;
      synchronized (listeners) {
        snapshot = new ArrayList<>(listeners);
      }
      // Unlike Forge's bus, which by default skips listeners once the event is cancelled, every
      // matching listener here still runs.
      for (Listener listener : snapshot) {
        if (listener.type().isInstance(event)) {
          listener.consumer().accept(event);
        }
      }
      return event.isCanceled();
    }
  }
}
