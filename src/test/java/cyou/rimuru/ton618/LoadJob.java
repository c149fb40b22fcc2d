/* Job 1: the start at a version loads the matching branch with its registries, packets, log lines and mixins. */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

abstract class LoadJob extends GameConsole {
  /**
   * Mixin branch of the booted version; its lines in the boot log start with ton618.<branch>.
   */
  abstract String branch();

  /**
   * Branch of the other version, whose mixin config must report none applied.
   */
  abstract String otherBranch();

  @Test
  void loadsTheBranchOfTheRunningVersion() {
    String log = bootLog();
    assertTrue(log.contains("[ton618.log] TON 618 is on the line with 1 skill."), log);
    assertTrue(log.contains("[ton618.log] TON 618 is on the line.\n"), log);
    // The two ids must appear next to each other, in this order, on a registry line.
    assertTrue(lines(log, "[registry] minecraft:item").contains("ton618:ton_618, ton618:void_floor"), log);
    assertTrue(lines(log, "[registry] minecraft:block").contains("ton618:void_floor"), log);
    // Counts the ton618: ids among the sound events as split pieces minus one, which must be
    // exactly 20.
    assertEquals(20, lines(log, "[registry] minecraft:sound_event").split("ton618:").length - 1, log);
    assertTrue(log.contains("[creative tab] ton618:ton618: [ton618:ton_618]"), log);
    assertTrue(lines(log, "[creative tab] minecraft:combat").contains("ton618:ton_618"), log);
    assertTrue(log.contains("[mixin] ton618." + otherBranch() + ".mixins.json: none applied"), log);
    String applied = lines(log, "[mixin] ton618." + branch());
    assertTrue(applied.contains("SoundEngineMixin -> net.minecraft.client.sounds.SoundEngine"), applied);
    // No line of this branch may report a mixin as NOT applied.
    assertTrue(!applied.contains("NOT applied"), applied);
    String declared = lines(log, "[LOG/INFO] [rimulib] Declared");
    // Each packet id, with its direction, must appear among the rimulib Declared lines.
    for (String id : new String[] {"C2S packet ton618:cast", "C2S packet ton618:config_edit",
        "S2C packet ton618:config_values", "S2C packet ton618:cooldowns", "S2C packet ton618:spell_fx",
        "S2C packet ton618:stop_fx"}) {
      assertTrue(declared.contains(id), declared);
    }
  }
}
