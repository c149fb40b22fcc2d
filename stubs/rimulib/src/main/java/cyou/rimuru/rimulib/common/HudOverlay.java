/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.HudOverlay (shared by the library's classes,
 * not one the mod calls): the version-neutral body of Overlay (written from the mod's callers), which brackets HUD
 * drawing. begin saves the GUI pose, end restores it (an end without its begin fails); width and height are the GUI
 * size in GUI pixels.
 */
package cyou.rimuru.rimulib.common;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

public class HudOverlay {
  private static final Map<GuiGraphics, Integer> DEPTH = new IdentityHashMap<>();

  protected HudOverlay() {
  }

  public static synchronized void begin(GuiGraphics graphics) {
    graphics.pose().pushPose();
    DEPTH.merge(graphics, 1, Integer::sum);
  }

  public static synchronized void end(GuiGraphics graphics) {
    Integer depth = DEPTH.get(graphics);
    if (depth == null) throw new IllegalStateException("Overlay.end without Overlay.begin");
    if (depth == 1) DEPTH.remove(graphics);
    else DEPTH.put(graphics, depth - 1);
    graphics.pose().popPose();
  }

  public static int width(GuiGraphics graphics) {
    return graphics.guiWidth();
  }

  public static int height(GuiGraphics graphics) {
    return graphics.guiHeight();
  }
}
