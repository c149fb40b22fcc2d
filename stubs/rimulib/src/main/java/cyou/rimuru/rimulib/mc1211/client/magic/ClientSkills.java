/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.magic.ClientSkills: the client's view of
 * its skills (written from the mod's callers): the selected skill per set, the cooldowns the server sent (counting down
 * one per client tick) and the lock reasons. The version-neutral ClientSkillView is the body (apply and applyLocks
 * come from it); leaving the server forgets cooldowns and locks.
 */
package cyou.rimuru.rimulib.mc1211.client.magic;

import cyou.rimuru.rimulib.common.ClientSkillView;
import cyou.rimuru.rimulib.mc1211.skill.Skill;
import cyou.rimuru.rimulib.mc1211.skill.SkillSet;

import net.minecraft.network.chat.Component;

public final class ClientSkills extends ClientSkillView {
  private ClientSkills() {
  }

  /** The selected skill of the set (its first skill until another is selected). */
  public static Skill selected(SkillSet set) {
    return ClientSkillView.selected(set);
  }

  public static void select(Skill skill) {
    ClientSkillView.select(skill);
  }

  /** The skill after the selected one, wrapping around. */
  public static Skill next(SkillSet set) {
    return ClientSkillView.next(set);
  }

  /** Why the skill cannot be cast, or null when it is free. */
  public static Component lockReason(Skill skill) {
    return ClientSkillView.lockReason(skill);
  }

  /** Cooldown ticks left. */
  public static int remaining(Skill skill) {
    return ClientSkillView.remaining(skill);
  }

  /** The full cooldown the server last sent, in ticks. */
  public static int full(Skill skill) {
    return ClientSkillView.full(skill);
  }
}
