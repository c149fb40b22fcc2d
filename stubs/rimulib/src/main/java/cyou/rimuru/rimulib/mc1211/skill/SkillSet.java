/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.skill.SkillSet: a registered group of skills and
 * its cast handler (written from the mod's callers). Skills are indexed per namespace (the set id's namespace) in
 * registration order, by the version-neutral SkillIndex.
 */
package cyou.rimuru.rimulib.mc1211.skill;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cyou.rimuru.rimulib.common.SkillIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class SkillSet {
  /** Fires a skill for a player; true when it fired (the caller then starts the cooldown), false when refused. */
  @FunctionalInterface
  public interface CastHandler {
    boolean cast(ServerPlayer player, Skill skill, Tuning tuning);
  }

  private static final SkillIndex<Skill, SkillSet> INDEX = new SkillIndex<>();
  private static final List<SkillSet> SETS = new CopyOnWriteArrayList<>();

  private final ResourceLocation id;
  private final int color;
  private final List<Skill> skills;
  private final CastHandler handler;

  private SkillSet(ResourceLocation id, int color, List<Skill> skills, CastHandler handler) {
    this.id = id;
    this.color = color;
    this.skills = skills;
    this.handler = handler;
  }

  public static SkillSet register(ResourceLocation id, int color, Skill[] skills, CastHandler handler) {
    if (skills.length == 0) throw new IllegalArgumentException("Skill set " + id + " has no skills");
    SkillSet set = new SkillSet(id, color, List.of(skills), handler);
    INDEX.register(id.getNamespace(), set, skills);
    SETS.add(set);
    return set;
  }

  /** Every registered set, in registration order. */
  public static List<SkillSet> sets() {
    return List.copyOf(SETS);
  }

  public static Skill byIndex(String namespace, int index) {
    return INDEX.byIndex(namespace, index);
  }

  public static SkillSet of(Skill skill) {
    return INDEX.setOf(skill);
  }

  public static int indexOf(Skill skill) {
    return INDEX.indexOf(skill);
  }

  public static int skillCount(String namespace) {
    return INDEX.count(namespace);
  }

  /** Runs the set's cast handler. */
  public boolean cast(ServerPlayer player, Skill skill, Tuning tuning) {
    if (of(skill) != this) throw new IllegalArgumentException("Skill " + skill.id() + " is not in set " + id);
    return handler.cast(player, skill, tuning);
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

  public List<Skill> skills() {
    return skills;
  }

  @Override
  public String toString() {
    return "SkillSet[" + id + "]";
  }
}
