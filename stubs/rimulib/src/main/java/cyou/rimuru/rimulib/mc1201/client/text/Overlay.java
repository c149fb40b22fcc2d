/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.text.Overlay: brackets HUD drawing
 * (written from the mod's callers). Its members come from the version-neutral HudOverlay, the body: begin saves the GUI
 * pose, end restores it (an end without its begin fails); width and height are the GUI size in GUI pixels.
 */
package cyou.rimuru.rimulib.mc1201.client.text;

import cyou.rimuru.rimulib.common.HudOverlay;

public final class Overlay extends HudOverlay {
  private Overlay() {
  }
}
