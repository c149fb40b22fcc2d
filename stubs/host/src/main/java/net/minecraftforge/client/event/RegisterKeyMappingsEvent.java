/* Stand-in for Forge's class net.minecraftforge.client.event.RegisterKeyMappingsEvent: mods add key mappings (mod bus). */
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
  private final List<KeyMapping> mappings;

  /** The event adds to the given list, the game's key mappings. */
  public RegisterKeyMappingsEvent(List<KeyMapping> mappings) {
    this.mappings = mappings;
  }

  public void register(KeyMapping mapping) {
    mappings.add(mapping);
  }
}
