/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.magic.SkillKeys: the library's key
 * mappings for skills (written from the mod's callers): the menu key and one key per skill with a default key (pressing
 * it selects the skill). The mappings are registered by CutsceneKeys.register.
 */
package cyou.rimuru.rimulib.mc1201.client.magic;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

public final class SkillKeys {
  public static final String CATEGORY = "key.categories.rimulib";
  /** Opens the library's menu (GLFW M). */
  public static final KeyMapping menu = new KeyMapping("key.rimulib.menu", 77, CATEGORY);

  private static final Map<Skill, KeyMapping> KEYS = new IdentityHashMap<>();

  private SkillKeys() {
  }

  /** The skill's title, with its key when it has one: "TON618 [X]". */
  public static String label(Skill skill) {
    KeyMapping key = keyOf(skill);
    return key == null ? skill.title() : skill.title() + " [" + name(key).getString() + "]";
  }

  /** The key's name as the player sees it. */
  public static Component name(KeyMapping key) {
    return key.m_90863_();
  }

  /** The key mapping of a skill with a default key, or null. */
  public static synchronized KeyMapping keyOf(Skill skill) {
    if (skill.defaultKey() < 0 || SkillSet.of(skill) == null) return null;
    return KEYS.computeIfAbsent(skill, s -> new KeyMapping("key." + SkillSet.of(s).namespace() + "." + s.id(),
        s.defaultKey(), CATEGORY));
  }

  /** Every skill key of the registered skills. */
  public static synchronized List<KeyMapping> skillKeys() {
    List<KeyMapping> keys = new ArrayList<>();
    for (SkillSet set : SkillSet.sets()) {
      for (Skill skill : set.skills()) {
        KeyMapping key = keyOf(skill);
        if (key != null) keys.add(key);
      }
    }
    return keys;
  }

  /** Selects the skill whose key was pressed since the last tick. */
  public static synchronized void handle() {
    for (Map.Entry<Skill, KeyMapping> e : KEYS.entrySet()) {
      while (e.getValue().m_90859_()) ClientSkills.select(e.getKey());
    }
  }
}
