/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.render.FxTextures: the large effect images
 * (written from the mod's callers), asked for ahead of use and loaded on the next client tick (the version-neutral
 * FxImages does the work).
 */
package cyou.rimuru.rimulib.mc1201.client.render;

import cyou.rimuru.rimulib.common.FxImages;

public final class FxTextures {
  private FxTextures() {
  }

  /** Asks for the image(s) to be loaded; already known ones are left as they are. */
  public static void request(String path) {
    FxImages.request(path);
  }
}
