/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.render.ScreenFx: the screen effect mix of
 * one frame; fields and methods from the version-neutral ScreenFxState (written from the mod's callers).
 */
package cyou.rimuru.rimulib.mc1201.client.render;

import cyou.rimuru.rimulib.common.ScreenFxState;

public class ScreenFx extends ScreenFxState {
}
