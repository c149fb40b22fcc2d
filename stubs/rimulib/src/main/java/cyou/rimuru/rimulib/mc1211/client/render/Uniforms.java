/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1211.client.render.Uniforms: what a post pass sets
 * on its program (written from the mod's callers).
 */
package cyou.rimuru.rimulib.mc1211.client.render;

import net.minecraft.world.phys.Vec3;

public interface Uniforms {
  void f1(String name, float x);

  void f2(String name, float x, float y);

  void f3(String name, float x, float y, float z);

  void f4(String name, float x, float y, float z, float w);

  void v3(String name, Vec3 v);

  /** An array of vec4, four floats each. */
  void vec4s(String name, float[] values);

  /** Binds an FxTextures image (requested if it was not yet). */
  void texture(String sampler, String path);

  /** Binds a GL texture by id. */
  void glTexture(String sampler, int glId);

  /** Binds the tape: the previous frames, echoed with the given strength. */
  void tape(String sampler, float echo);
}
