/* Stand-in for Forge's class net.minecraftforge.client.event.ClientPlayerNetworkEvent: the client leaving a server. */
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
  protected ClientPlayerNetworkEvent(LocalPlayer player) {
  }

  public static class LoggingOut extends ClientPlayerNetworkEvent {
    public LoggingOut(LocalPlayer player) {
      super(player);
    }
  }
}
