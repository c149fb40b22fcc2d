/* Stand-in for Forge's class net.minecraftforge.client.event.RegisterShadersEvent: mods load core shaders (mod bus). */
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
  private final ResourceProvider resourceProvider;
  private final List<ShaderInstance> shaders;

  /** The event adds to the given list, the shaders the game keeps. */
  public RegisterShadersEvent(ResourceProvider resourceProvider, List<ShaderInstance> shaders) {
    this.resourceProvider = resourceProvider;
    this.shaders = shaders;
  }

  public ResourceProvider getResourceProvider() {
    return resourceProvider;
  }

  public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
    shaders.add(shader);
    onLoaded.accept(shader);
  }
}
