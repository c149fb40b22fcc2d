/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.magic.SkillKeys: the library's key
 * mappings for skills (written from the mod's callers): the menu key and one key per skill with a default key (pressing
 * it selects the skill). Its members (menu, name and the rest) come from the version-neutral SkillKeyMap, the body;
 * the mappings are registered by CutsceneKeys.register.
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.common.SkillKeyMap;

public final class SkillKeys extends SkillKeyMap {
  private SkillKeys() {
  }
}
