/* Stand-in for the game's class net.minecraft.client.renderer.texture.TextureAtlasSprite: a named rectangle of an atlas (plain). */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/**
 * A named rectangle of the block atlas; contents() returns the sprite's id, where the game's
 * returns a SpriteContents.
 */
public class TextureAtlasSprite {
  private final ResourceLocation name;
  private final float u0;
  private final float v0;
  private final float u1;
  private final float v1;

  TextureAtlasSprite(ResourceLocation name, float u0, float v0, float u1, float v1) {
    this.name = name;
    this.u0 = u0;
    this.v0 = v0;
    this.u1 = u1;
    this.v1 = v1;
  }

  public ResourceLocation contents() {
    return name;
  }

  public float m_118409_() {
    return getU0();
  }

  public float getU0() {
    return u0;
  }

  public float m_118410_() {
    return getU1();
  }

  public float getU1() {
    return u1;
  }

  public float m_118411_() {
    return getV0();
  }

  public float getV0() {
    return v0;
  }

  public float m_118412_() {
    return getV1();
  }

  public float getV1() {
    return v1;
  }
}
