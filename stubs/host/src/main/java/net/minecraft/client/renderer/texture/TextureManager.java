/* Stand-in for the game's class net.minecraft.client.renderer.texture.TextureManager: textures by id, made on first use (plain). */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
  private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

  public TextureManager() {
    register(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));
  }

  public void register(ResourceLocation location, AbstractTexture texture) {
    byPath.put(location, texture);
  }

  public AbstractTexture m_118506_(ResourceLocation location) {
    return getTexture(location);
  }

  /** The texture of that id; an unknown id becomes a plain texture, as the game loads a simple one. */
  public AbstractTexture getTexture(ResourceLocation location) {
    return byPath.computeIfAbsent(location, l -> new AbstractTexture(l) { });
  }
}
