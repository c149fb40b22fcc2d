/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.SkillGroup (shared by the library's classes,
 * not one the mod calls): the version-neutral body of SkillSet (written from the mod's callers), a registered group of
 * skills. Skills are indexed per namespace (the set id's namespace) in registration order, by SkillIndex. The
 * version's SkillSet adds its cast handler.
 */
package cyou.rimuru.rimulib.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

public abstract class SkillGroup<S extends SkillModel> {
  private static final SkillIndex<SkillModel, SkillGroup<?>> INDEX = new SkillIndex<>();
  private static final List<SkillGroup<?>> SETS = new CopyOnWriteArrayList<>();

  private final ResourceLocation id;
  private final int color;
  private final List<S> skills;

  protected SkillGroup(ResourceLocation id, int color, S[] skills) {
    if (skills.length == 0) throw new IllegalArgumentException("Skill set " + id + " has no skills");
    this.id = id;
    this.color = color;
    this.skills = List.of(skills);
  }

  /** Indexes a new set's skills in its namespace, after those registered before, and lists the set. */
  protected static <G extends SkillGroup<?>> G add(G set) {
    INDEX.register(set.namespace(), set, set.skills().toArray(new SkillModel[0]));
    SETS.add(set);
    return set;
  }

  /** Every registered set, in registration order. */
  @SuppressWarnings("unchecked")
  public static <G extends SkillGroup<?>> List<G> groups() {
    return (List<G>) List.copyOf(SETS);
  }

  /** The skill at that index of the namespace, or null. */
  @SuppressWarnings("unchecked")
  public static <T extends SkillModel> T skillAt(String namespace, int index) {
    return (T) INDEX.byIndex(namespace, index);
  }

  /** The set of the skill, or null. */
  @SuppressWarnings("unchecked")
  public static <G extends SkillGroup<?>> G groupOf(SkillModel skill) {
    return (G) INDEX.setOf(skill);
  }

  /** The skill's index in its namespace, -1 when unregistered. */
  public static int indexOf(SkillModel skill) {
    return INDEX.indexOf(skill);
  }

  public static int skillCount(String namespace) {
    return INDEX.count(namespace);
  }

  public ResourceLocation id() {
    return id;
  }

  public String namespace() {
    return id.getNamespace();
  }

  public int color() {
    return color;
  }

  public List<S> skills() {
    return skills;
  }

  @Override
  public String toString() {
    return "SkillSet[" + id + "]";
  }
}
