/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.text.Overlay: brackets HUD drawing
 * (written from the mod's callers). begin saves the GUI pose, end restores it (an end without its begin fails); width
 * and height are the GUI size in GUI pixels.
 */
package cyou.rimuru.rimulib.mc1211.client.text;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

public final class Overlay {
  private static final Map<GuiGraphics, Integer> DEPTH = new IdentityHashMap<>();

  private Overlay() {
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
