/* Stand-in for the game's interface net.minecraft.client.resources.model.BakedModel: a loaded model (plain; no quads). */
package net.minecraft.client.resources.model;

public interface BakedModel {
  /** True for models whose parent is builtin/entity: the item is drawn by its custom renderer. */
  boolean isCustomRenderer();
}
