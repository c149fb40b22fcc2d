/* Stand-in for Forge's class net.minecraftforge.client.event.ModelEvent: extra models to load (mod bus). */
package net.minecraftforge.client.event;

import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
  public static class RegisterAdditional extends ModelEvent {
    private final Set<Object> models;

    /** The event adds to the given set, the models the model manager will load. */
    public RegisterAdditional(Set<Object> models) {
      this.models = models;
    }

    public void register(ResourceLocation model) {
      models.add(model);
    }

    public void register(ModelResourceLocation model) {
      models.add(model);
    }
  }
}
