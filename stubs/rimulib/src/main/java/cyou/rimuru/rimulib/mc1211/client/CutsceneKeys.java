/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.CutsceneKeys: registers the library's key
 * mappings with the game (written from the mod's callers): the cutscene keys (skip, automatic, everyone; the
 * version-neutral FilmKeys is the body), the menu key and the skill keys of SkillKeys.
 */
package cyou.rimuru.rimulib.mc1211.client;

import cyou.rimuru.rimulib.common.FilmKeys;
import cyou.rimuru.rimulib.mc1211.client.magic.SkillKeys;

public final class CutsceneKeys extends FilmKeys {
  private CutsceneKeys() {
  }

  public static void register() {
    register(() -> SkillKeys.menu, SkillKeys::skillKeys, SkillKeys::handle);
  }
}
