/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.magic.ClientSkills: the client's view of
 * its skills (written from the mod's callers): the selected skill per set, the cooldowns the server sent (counting down
 * one per client tick) and the lock reasons. Leaving the server forgets cooldowns and locks.
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import cyou.rimuru.rimulib.common.ClientTicks;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import net.minecraft.network.chat.Component;

public final class ClientSkills {
  private static final Map<SkillSet, Skill> SELECTED = new IdentityHashMap<>();
  private static final Map<String, int[]> REMAINING = new HashMap<>();
  private static final Map<String, int[]> FULL = new HashMap<>();
  private static final Map<String, Component[]> LOCKS = new HashMap<>();

  static {
    ClientTicks.add(ClientSkills::countDown);
    ClientTicks.onLogout(ClientSkills::forget);
  }

  private ClientSkills() {
  }

  /** The selected skill of the set (its first skill until another is selected). */
  public static synchronized Skill selected(SkillSet set) {
    Skill skill = SELECTED.get(set);
    return skill != null ? skill : set.skills().get(0);
  }

  public static synchronized void select(Skill skill) {
    SkillSet set = SkillSet.of(skill);
    if (set != null) SELECTED.put(set, skill);
  }

  /** The skill after the selected one, wrapping around. */
  public static synchronized Skill next(SkillSet set) {
    List<Skill> skills = set.skills();
    return skills.get((skills.indexOf(selected(set)) + 1) % skills.size());
  }

  /** Why the skill cannot be cast, or null when it is free. */
  public static synchronized Component lockReason(Skill skill) {
    Component[] locks = LOCKS.get(namespace(skill));
    int i = SkillSet.indexOf(skill);
    return locks == null || i < 0 || i >= locks.length ? null : locks[i];
  }

  /** Cooldown ticks left. */
  public static synchronized int remaining(Skill skill) {
    return slot(REMAINING, skill);
  }

  /** The full cooldown the server last sent, in ticks. */
  public static synchronized int full(Skill skill) {
    return slot(FULL, skill);
  }

  /** Cooldowns of a namespace's skills, by index: ticks left and the full length. */
  public static synchronized void apply(String namespace, int[] remaining, int[] full) {
    REMAINING.put(namespace, remaining.clone());
    FULL.put(namespace, full.clone());
  }

  /** Lock reasons of a namespace's skills, by index; null entries are free. */
  public static synchronized void applyLocks(String namespace, Component[] locks) {
    LOCKS.put(namespace, locks.clone());
  }

  private static int slot(Map<String, int[]> map, Skill skill) {
    int[] values = map.get(namespace(skill));
    int i = SkillSet.indexOf(skill);
    return values == null || i < 0 || i >= values.length ? 0 : values[i];
  }

  private static String namespace(Skill skill) {
    SkillSet set = SkillSet.of(skill);
    return set == null ? "" : set.namespace();
  }

  private static synchronized void countDown() {
    for (int[] values : REMAINING.values()) {
      for (int i = 0; i < values.length; i++) {
        if (values[i] > 0) values[i]--;
      }
    }
  }

  private static synchronized void forget() {
    REMAINING.clear();
    FULL.clear();
    LOCKS.clear();
    Tuning.clearClient();
  }
}
