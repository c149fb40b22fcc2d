/* Stand-in for the game's class net.minecraft.client.renderer.texture.AbstractTexture: a texture is a record of its id (plain). */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractTexture {
  private static int nextId = 1;
  protected final ResourceLocation location;
  private final int id = nextId++;

  protected AbstractTexture(ResourceLocation location) {
    this.location = location;
  }

  public int m_117963_() {
    return getId();
  }

  /** The GL name the game would have bound; unique per texture. */
  public int getId() {
    return id;
  }

  @Override
  public String toString() {
    return location + "#" + id;
  }
}
