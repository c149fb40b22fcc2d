/* Job 4 at 1.20.1, with the rules it rests on: the queue, the fall reset, the permission level, the stored flag. */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DevouredJob1201Test extends DevouredJob {
  @Override
  String version() {
    return "1.20.1";
  }

  @Test
  void respawnAndDimensionChangeAreQueuedForTheNextTickWhileDevoured() {
    castInfinite();
    // The extra tick devours the world; the respawn then puts the player in the overworld, and
    // only the following tick sends them back.
    run("tick 1", "respawn");
    assertTrue(place().endsWith("minecraft:overworld"));
    run("tick 1");
    assertTrue(place().endsWith("ton618:devoured"));
    // Restored before the queue is served: the player stays out.
    run("respawn", "op 2", "cmd ton618 restore", "tick 1", "op 0");
    assertTrue(place().endsWith("minecraft:overworld"));
  }

  @Test
  void onlyAFallBelowMinus24InTheDevouredLevelIsPutBack() {
    castInfinite();
    // Teleported to y -20, above the -24 limit, the player falls for a tick but is not put back to
    // y 1 as in the main test.
    run("tick 1", "tp 2 -20 2", "tick 1");
    String[] at = place().split(" ");
    assertTrue(Double.parseDouble(at[1]) < -20 && at[3].equals("ton618:devoured"), String.join(" ", at));
    // After the restore, the same fall below -24 leaves the player in the overworld.
    run("op 2", "cmd ton618 restore", "op 0", "tp 0 -30 0", "tick 1");
    at = place().split(" ");
    assertTrue(Double.parseDouble(at[1]) < -24 && at[3].equals("minecraft:overworld"), String.join(" ", at));
    // Lifts the player out of the fall, since the booted game is shared by every test in this
    // class.
    run("tp 0 64 0");
  }

  @Test
  void theCommandsNeedPermissionLevelTwo() {
    castInfinite();
    String out = run("tick 1", "op 1", "cmd ton618 restore", "cmd ton618 status");
    // Both commands fail at level 1; splitting on the result marker gives one more piece than the
    // marker occurs.
    assertEquals(2, out.split("\\[cmd] result 0").length - 1, out);
    assertTrue(place().endsWith("ton618:devoured"));
    // The second restore finds nothing devoured and still reports result 1.
    out = run("op 2", "cmd ton618 restore", "cmd ton618 restore", "op 0");
    assertTrue(out.contains("The world is restored; 1 player(s)"), out);
    assertTrue(out.contains("Player: The world was not devoured\n[cmd] result 1"), out);
  }

  @Test
  void theFlagIsKeptInCommandStorageAcrossARestart() {
    castInfinite();
    String out = run("tick 1", "storage ton618:ton618");
    // (?s) lets .* span lines, so the whole output collapses to the digits of the game time line.
    String time = out.replaceAll("(?s).*\\[tick] game time (\\d+).*", "$1");
    // The stored tag holds the devouring tick as a long and the flag as byte 1.
    assertTrue(out.contains("[storage] ton618:ton618 {at:" + time + "L,devoured:1b}"), out);
    out = run("restart", "op 2", "cmd ton618 status");
    assertTrue(out.contains("TON618 has devoured this world\n[cmd] result 1"), out);
    // After the restore the flag is stored as 0b and survives the restart.
    out = run("cmd ton618 restore", "storage ton618:ton618", "restart", "op 2", "cmd ton618 status", "op 0");
    assertTrue(out.contains("devoured:0b}"), out);
    assertTrue(out.contains("This world still stands\n[cmd] result 0"), out);
  }
}
