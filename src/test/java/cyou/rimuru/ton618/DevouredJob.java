/* Job 4: a cast with infinite power devours the world; players are kept in ton618:devoured; the commands report and undo it. */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

abstract class DevouredJob extends GameConsole {
  private static final Pattern PLACE = Pattern.compile("\\[status] Player at \\((\\S+), (\\S+), (\\S+)\\) in (\\S+),");
  private static final Pattern PIG = Pattern.compile("minecraft:pig at \\((\\S+), \\S+, (\\S+)\\)");

  /** A standing world with no spell left running, then the player's infinite cast and 416 ticks: one short of devouring. */
  static String castInfinite() {
    return run("op 2", "cmd ton618 restore", "op 0", "tick 150", "gamemode creative", "give ton618:ton_618",
        "tune inf 1 1", "use", "tick 416");
  }

  /** The player's "x y z level" as `status` prints them. */
  static String place() {
    Matcher m = PLACE.matcher(run("status"));
    assertTrue(m.find());
    return m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4);
  }

  @Test
  void anInfiniteCastDevoursTheWorldUntilRestored() {
    run("spawn pig 20 64 20");
    assertFalse(castInfinite().contains("has devoured the world"));
    assertTrue(place().endsWith("minecraft:overworld"));
    String out = run("tick 1", "status");
    assertTrue(out.contains("[LOG/INFO] [ton618.log] TON 618 has devoured the world"), out);
    assertTrue(out.contains("facing yaw -161.2 pitch -6.4"), out);
    String[] at = place().split(" ");
    assertEquals("1.00 ton618:devoured", at[1] + " " + at[3]);
    assertTrue(Math.hypot(Double.parseDouble(at[0]) - 0.5, Double.parseDouble(at[2]) - 0.5) <= 5.0, at[0] + " " + at[2]);

    out = run("tick 20", "use", "tick 1");
    assertTrue(out.contains("[action bar] Player: There is nothing left to devour"), out);
    run("tp 3 -30 3", "tick 1");
    assertEquals("3.00 1.00 3.00 ton618:devoured", place());

    out = run("cmd ton618 status");
    assertTrue(out.contains("[cmd] result 0") && !out.contains("TON618 has"), out);
    out = run("op 2", "cmd ton618 status");
    assertTrue(out.contains("[chat] Player: TON618 has devoured this world\n[cmd] result 1"), out);

    // Out of the dark while devoured (a move to the overworld, then logging out and in): sent back in one tick later.
    run("tp 0 64 0 minecraft:overworld", "logout", "tick 1", "login");
    assertTrue(place().endsWith("minecraft:overworld"));
    run("tick 1");
    assertTrue(place().endsWith("ton618:devoured"));

    out = run("cmd ton618 restore");
    assertTrue(out.contains("The world is restored; 1 player(s) brought back out of the dark\n[cmd] result 1"), out);
    assertEquals("0.50 64.00 0.50 minecraft:overworld", place());
    // The spell runs on (to 560 ticks); without a crater nothing was carved; its single push threw the pig away.
    out = run("use", "tick 1", "column 0 0", "status");
    assertTrue(out.contains("[action bar] Player: TON618 is already here"), out);
    assertTrue(out.contains("[column] 0 0: top 63 minecraft:grass_block"), out);
    Matcher pig = PIG.matcher(out);
    assertTrue(pig.find() && Double.parseDouble(pig.group(1)) < 19 && Double.parseDouble(pig.group(2)) > 24, out);
    run("op 0");
  }
}
