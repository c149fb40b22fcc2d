/*
 * Stand-in for Forge's class net.minecraftforge.event.TickEvent: server and client ticks. Pre carries phase START and Post
 * phase END, so a listener on ServerTickEvent (1.20.1) gets both and one on ServerTickEvent.Post (1.21.1) only the end.
 */
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public abstract class TickEvent extends Event {
  public enum Phase {
    START, END
  }

  public final Phase phase;

  protected TickEvent(Phase phase) {
    this.phase = phase;
  }

  public abstract static class ServerTickEvent extends TickEvent {
    private final MinecraftServer server;

    protected ServerTickEvent(Phase phase, MinecraftServer server) {
      super(phase);
      this.server = server;
    }

    public MinecraftServer getServer() {
      return server;
    }

    public static class Pre extends ServerTickEvent {
      public Pre(MinecraftServer server) {
        super(Phase.START, server);
      }
    }

    public static class Post extends ServerTickEvent {
      public Post(MinecraftServer server) {
        super(Phase.END, server);
      }
    }
  }

  public abstract static class ClientTickEvent extends TickEvent {
    protected ClientTickEvent(Phase phase) {
      super(phase);
    }

    public static class Pre extends ClientTickEvent {
      public Pre() {
        super(Phase.START);
      }
    }

    public static class Post extends ClientTickEvent {
      public Post() {
        super(Phase.END);
      }
    }
  }
}
