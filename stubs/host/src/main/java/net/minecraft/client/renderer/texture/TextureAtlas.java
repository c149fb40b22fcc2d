/*
 * Stand-in for the game's class net.minecraft.client.renderer.texture.TextureAtlas: sprites get 16x16 slots in a 1024x1024
 * grid in the order they are first asked for, so each name keeps its own rectangle (plain; nothing is stitched).
 */
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
  public static final ResourceLocation LOCATION_BLOCKS = new ResourceLocation("textures/atlas/blocks.png");
  public static final ResourceLocation f_118259_ = LOCATION_BLOCKS;
  private static final int SIZE = 1024;
  private static final int SLOT = 16;
  private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

  public TextureAtlas(ResourceLocation location) {
    super(location);
  }

  public TextureAtlasSprite m_118316_(ResourceLocation name) {
    return getSprite(name);
  }

  public TextureAtlasSprite getSprite(ResourceLocation name) {
    return sprites.computeIfAbsent(name, n -> {
      int slot = sprites.size();
      int perRow = SIZE / SLOT;
      float u = (slot % perRow) * SLOT / (float) SIZE;
      float v = (slot / perRow) * SLOT / (float) SIZE;
      return new TextureAtlasSprite(n, u, v, u + SLOT / (float) SIZE, v + SLOT / (float) SIZE);
    });
  }

  public ResourceLocation location() {
    return location;
  }
}
