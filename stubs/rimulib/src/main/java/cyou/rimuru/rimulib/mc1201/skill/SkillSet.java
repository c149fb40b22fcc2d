/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.skill.SkillSet: a registered group of skills and
 * its cast handler (written from the mod's callers). The version-neutral SkillGroup is the body: the registry, the
 * per-namespace index (sets, byIndex, of, indexOf, skillCount) and the set's id, colour and skills.
 */
package cyou.rimuru.rimulib.mc1201.skill;

import java.util.List;

import cyou.rimuru.rimulib.common.SkillGroup;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class SkillSet extends SkillGroup<Skill> {
  /** Fires a skill for a player; true when it fired (the caller then starts the cooldown), false when refused. */
  @FunctionalInterface
  public interface CastHandler {
    boolean cast(ServerPlayer player, Skill skill, Tuning tuning);
  }

  private final CastHandler handler;

  private SkillSet(ResourceLocation id, int color, Skill[] skills, CastHandler handler) {
    super(id, color, skills);
    this.handler = handler;
  }

  public static SkillSet register(ResourceLocation id, int color, Skill[] skills, CastHandler handler) {
    return add(new SkillSet(id, color, skills, handler));
  }

  /** Every registered set, in registration order. */
  public static List<SkillSet> sets() {
    return groups();
  }

  public static Skill byIndex(String namespace, int index) {
    return skillAt(namespace, index);
  }

  public static SkillSet of(Skill skill) {
    return groupOf(skill);
  }

  public static int indexOf(Skill skill) {
    return SkillGroup.indexOf(skill);
  }

  /** Runs the set's cast handler. */
  public boolean cast(ServerPlayer player, Skill skill, Tuning tuning) {
    if (of(skill) != this) throw new IllegalArgumentException("Skill " + skill.id() + " is not in set " + id());
    return handler.cast(player, skill, tuning);
  }
}
