/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.SkillIndex (shared by the library's classes,
 * not one the mod calls): the version-neutral skill index (written from the mod's callers). Skills are numbered per
 * namespace in registration order; each skill belongs to exactly one set. Skills are compared by identity.
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class SkillIndex<S, T> {
  private final Map<String, List<S>> byNamespace = new HashMap<>();
  private final Map<S, T> setOf = new IdentityHashMap<>();
  private final Map<S, Integer> indexOf = new IdentityHashMap<>();

  public synchronized void register(String namespace, T set, S[] skills) {
    for (S skill : skills) {
      if (skill == null) throw new IllegalArgumentException("Null skill in set " + set);
      if (setOf.containsKey(skill)) throw new IllegalStateException("Skill " + skill + " is already registered");
    }
    List<S> list = byNamespace.computeIfAbsent(namespace, ns -> new ArrayList<>());
    for (S skill : skills) {
      indexOf.put(skill, list.size());
      list.add(skill);
      setOf.put(skill, set);
    }
  }

  /** The skill at that index of the namespace, or null. */
  public synchronized S byIndex(String namespace, int index) {
    List<S> list = byNamespace.get(namespace);
    return list == null || index < 0 || index >= list.size() ? null : list.get(index);
  }

  /** The skill's index in its namespace, -1 when unregistered. */
  public synchronized int indexOf(S skill) {
    Integer i = skill == null ? null : indexOf.get(skill);
    return i == null ? -1 : i;
  }

  public synchronized T setOf(S skill) {
    return skill == null ? null : setOf.get(skill);
  }

  public synchronized int count(String namespace) {
    List<S> list = byNamespace.get(namespace);
    return list == null ? 0 : list.size();
  }
}
