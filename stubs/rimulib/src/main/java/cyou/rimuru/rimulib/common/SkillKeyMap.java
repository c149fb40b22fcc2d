/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.SkillKeyMap (shared by the library's classes,
 * not one the mod calls): the version-neutral body of SkillKeys (written from the mod's callers), the library's key
 * mappings for skills: the menu key and one key per skill with a default key (pressing it selects the skill). The
 * mappings are registered by FilmKeys.register (CutsceneKeys).
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

public class SkillKeyMap {
  public static final String CATEGORY = "key.categories.rimulib";
  /** Opens the library's menu (GLFW M). */
  public static final KeyMapping menu = new KeyMapping("key.rimulib.menu", 77, CATEGORY);

  private static final Map<SkillModel, KeyMapping> KEYS = new IdentityHashMap<>();

  protected SkillKeyMap() {
  }

  /** The skill's title, with its key when it has one: "TON618 [X]". */
  public static String label(SkillModel skill) {
    KeyMapping key = keyOf(skill);
    return key == null ? skill.title() : skill.title() + " [" + name(key).getString() + "]";
  }

  /** The key's name as the player sees it. */
  public static Component name(KeyMapping key) {
    return key.getTranslatedKeyMessage();
  }

  /** The key mapping of a skill with a default key, or null. */
  public static synchronized KeyMapping keyOf(SkillModel skill) {
    if (skill.defaultKey() < 0 || SkillGroup.groupOf(skill) == null) return null;
    return KEYS.computeIfAbsent(skill, s -> new KeyMapping("key." + SkillGroup.groupOf(s).namespace() + "." + s.id(),
        s.defaultKey(), CATEGORY));
  }

  /** Every skill key of the registered skills. */
  public static synchronized List<KeyMapping> skillKeys() {
    List<KeyMapping> keys = new ArrayList<>();
    for (SkillGroup<?> set : SkillGroup.groups()) {
      for (SkillModel skill : set.skills()) {
        KeyMapping key = keyOf(skill);
        if (key != null) keys.add(key);
      }
    }
    return keys;
  }

  /** Selects the skill whose key was pressed since the last tick. */
  public static synchronized void handle() {
    for (Map.Entry<SkillModel, KeyMapping> e : KEYS.entrySet()) {
      while (e.getValue().consumeClick()) ClientSkillView.select(e.getKey());
    }
  }
}
