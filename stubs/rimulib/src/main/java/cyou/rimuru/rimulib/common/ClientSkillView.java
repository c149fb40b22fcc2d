/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.ClientSkillView (shared by the library's
 * classes, not one the mod calls): the version-neutral body of ClientSkills (written from the mod's callers), the
 * client's view of its skills: the selected skill per set, the cooldowns the server sent (counting down one per client
 * tick from the first use on) and the lock reasons; also the client side of Tuning, the last limits the server set per
 * skill and whether its values are typed in. Leaving the server forgets cooldowns, locks and limits.
 */
package cyou.rimuru.rimulib.common;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class ClientSkillView {
  private static final Map<SkillGroup<?>, SkillModel> SELECTED = new IdentityHashMap<>();
  private static final Map<String, int[]> REMAINING = new HashMap<>();
  private static final Map<String, int[]> FULL = new HashMap<>();
  private static final Map<String, Component[]> LOCKS = new HashMap<>();
  private static final Map<SkillModel, TuningRules.Limits> LIMITS = new IdentityHashMap<>();
  private static final Map<SkillModel, Boolean> TYPED = new IdentityHashMap<>();
  private static boolean hooked;

  protected ClientSkillView() {
  }

  /** Hooks the count-down into the client tick and the forgetting into leaving a server (once). */
  private static void hook() {
    if (hooked) return;
    hooked = true;
    ClientTicks.add(ClientSkillView::countDown);
    ClientTicks.onLogout(ClientSkillView::forget);
  }

  /** The selected skill of the set (its first skill until another is selected). */
  @SuppressWarnings("unchecked")
  public static synchronized <S extends SkillModel> S selected(SkillGroup<S> set) {
    hook();
    S skill = (S) SELECTED.get(set);
    return skill != null ? skill : set.skills().get(0);
  }

  public static synchronized void select(SkillModel skill) {
    hook();
    SkillGroup<?> set = SkillGroup.groupOf(skill);
    if (set != null) SELECTED.put(set, skill);
  }

  /** The skill after the selected one, wrapping around. */
  public static synchronized <S extends SkillModel> S next(SkillGroup<S> set) {
    hook();
    List<S> skills = set.skills();
    return skills.get((skills.indexOf(selected(set)) + 1) % skills.size());
  }

  /** Why the skill cannot be cast, or null when it is free. */
  public static synchronized Component lockReason(SkillModel skill) {
    hook();
    Component[] locks = LOCKS.get(namespace(skill));
    int i = SkillGroup.indexOf(skill);
    return locks == null || i < 0 || i >= locks.length ? null : locks[i];
  }

  /** Cooldown ticks left. */
  public static synchronized int remaining(SkillModel skill) {
    hook();
    return slot(REMAINING, skill);
  }

  /** The full cooldown the server last sent, in ticks. */
  public static synchronized int full(SkillModel skill) {
    hook();
    return slot(FULL, skill);
  }

  /** Cooldowns of a namespace's skills, by index: ticks left and the full length. */
  public static synchronized void apply(String namespace, int[] remaining, int[] full) {
    hook();
    REMAINING.put(namespace, remaining.clone());
    FULL.put(namespace, full.clone());
  }

  /** Lock reasons of a namespace's skills, by index; null entries are free. */
  public static synchronized void applyLocks(String namespace, Component[] locks) {
    hook();
    LOCKS.put(namespace, locks.clone());
  }

  /** Tuning's client side: the limits the server set for this skill. */
  public static synchronized void limit(SkillModel skill, TuningRules.Limits limits) {
    if (skill != null) LIMITS.put(skill, limits == null ? TuningRules.Limits.NONE : limits);
  }

  /** Tuning's client side: whether the skill's values are typed in (Madmax) rather than slid within its range. */
  public static synchronized void typed(SkillModel skill, boolean typed) {
    if (skill != null) TYPED.put(skill, typed);
  }

  /** Tuning's client side: the limits last set for the skill, NONE before any. */
  public static synchronized TuningRules.Limits limitsOf(SkillModel skill) {
    return LIMITS.getOrDefault(skill, TuningRules.Limits.NONE);
  }

  public static synchronized boolean isTyped(SkillModel skill) {
    return TYPED.getOrDefault(skill, false);
  }

  private static int slot(Map<String, int[]> map, SkillModel skill) {
    int[] values = map.get(namespace(skill));
    int i = SkillGroup.indexOf(skill);
    return values == null || i < 0 || i >= values.length ? 0 : values[i];
  }

  private static String namespace(SkillModel skill) {
    SkillGroup<?> set = SkillGroup.groupOf(skill);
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
    LIMITS.clear();
    TYPED.clear();
  }
}
