/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.CutsceneKeys: registers the library's key
 * mappings with the game (written from the mod's callers): the cutscene keys (skip, automatic, everyone), the menu key
 * and the skill keys. Its members (register and the keys) come from the version-neutral FilmKeys, the body.
 */
package cyou.rimuru.rimulib.mc1201.client;

import cyou.rimuru.rimulib.common.FilmKeys;

public final class CutsceneKeys extends FilmKeys {
  private CutsceneKeys() {
  }
}
