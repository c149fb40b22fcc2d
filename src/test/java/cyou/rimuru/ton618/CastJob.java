/*
 * Jobs 2, 3 and 11 through the console, as a player: a cast with finite power (crater, pull, erase, release, push, the
 * caster kept safe), the refusals and cooldowns, and what a server stop ends and clears. Each test starts with a
 * restart and works at its own place, so the tests of a class don't depend on their order.
 */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

abstract class CastJob extends GameConsole {
  /** Spawns an entity and returns its "#id". */
  static String spawn(String what) {
    Matcher id = Pattern.compile("#\\d+").matcher(run("spawn " + what));
    assertTrue(id.find(), what);
    return id.group();
  }

  /** That entity's status line, "" when it is gone. */
  static String entity(String status, String id) {
    return lines(status, "[entity] " + id + " ");
  }

  /** The three numbers after "label (" in a line. */
  static double[] vec(String line, String label) {
    Matcher m = Pattern.compile(Pattern.quote(label) + " \\((\\S+), (\\S+), (\\S+)\\)").matcher(line);
    assertTrue(m.find(), line);
    double[] v = new double[3];
    for (int i = 0; i < 3; i++) v[i] = Double.parseDouble(m.group(i + 1));
    return v;
  }

  /** Horizontal distance of a status line's position from (x, z). */
  static double away(String line, double x, double z) {
    double[] at = vec(line, "at");
    return Math.hypot(at[0] - x, at[2] - z);
  }

  static int count(String out, String text) {
    return out.split(Pattern.quote(text), -1).length - 1;
  }

  @Test
  void castCarvesPullsErasesReleasesAndPushes() {
    run("restart", "gamemode survival", "tp 1000.5 64 0.5", "give ton618:ton_618");
    String zed = spawn("zombie 1010 64 30");
    String far = spawn("zombie 1000 64 90");
    // The look ray meets the ground at z 19: the hole lands on (1000.5, 64, 19.5); power 0.15 gives radius 60, a cut
    // too big to end within the spell, so its rest runs on its own afterwards.
    run("look 1000.5 63 30.5", "tune 0.15 0.5 1", "use");
    String cast = run("tick", "status");
    assertTrue(cast.contains("[client] TON618 selected, cooldown 1199/1200"), cast);
    assertTrue(cast.contains("effect.minecraft.resistance x 5"), cast);
    assertTrue(cast.contains("ton618:landing_ahead="), "the landing's chunks are preloaded: " + cast);
    assertTrue(vec(entity(run("tick 272", "status"), far), "motion")[1] > 0, "the shockwave lifts the outer mob");
    String pulling = run("tick 80", "status");
    assertTrue(pulling.contains("ton618:landing="), "the cut holds the chunks it works in: " + pulling);
    String pulled = entity(pulling, zed);
    assertTrue(vec(pulled, "at")[1] > 64.5 && pulled.contains("health 20.0"), pulled);
    String hit = entity(run("tick 74", "tp 1000.5 100 19.5", "tick", "status"), zed);
    assertTrue(hit.contains("health 10.0 hurt by DamageSource (ton618:ton618_hit)"), hit);
    String released = run("tick", "status");
    // Released 6 blocks past the rim; the caster, airborne at the release, is set on the crater floor (48) below.
    assertEquals(66, away(entity(released, zed), 1000.5, 19.5), 1.5, released);
    assertTrue(released.contains("Player at (1000.50, 49.00, 19.50)"), released);
    assertTrue(away(entity(released, far), 1000, 90) > 5, "the outer mob was pushed away: " + released);
    String after = run("tick 260", "status", "column 1000 19", "column 1020 19", "column 1057 19", "column 1000 80");
    // Floors: surface 64 - 1 - round(15 * (1 - d²/60²)); the column at 61 lies outside.
    assertTrue(after.contains("1000 19: top 48 ") && after.contains("1020 19: top 50 ")
        && after.contains("1057 19: top 62 ") && after.contains("1000 80: top 63 "), after);
    // A second caster's full-damage hit kills and removes.
    run("join Bob", "as Bob give ton618:ton_618", "as Bob tp 1000.5 64 300.5", "as Bob look 1000.5 63 319.5",
        "tune 0.1 1 1");
    String zed2 = spawn("zombie 1000.5 64 312 Zed2");
    String kill = run("as Bob use", "tick 385", "as Bob status");
    assertTrue(kill.contains("Zed2 was devoured by TON 618") && entity(kill, zed2).isEmpty(), kill);
  }

  @Test
  void refusalsAndCooldowns() {
    run("restart", "gamemode survival", "tp 2000.5 64 0.5", "give ton618:ton_618", "look 2000.5 63 30.5",
        "tune 0.1 1 1");
    String sneak = run("sneak on", "use", "tick", "sneak off", "status");
    assertTrue(sneak.contains("[client] TON618 selected, cooldown 0/1200, lock none"), sneak);
    try {
      String locked = run("op 2", "tick", "set skills.ton_618.enabled false", "tick", "use", "tick", "status");
      assertTrue(locked.contains("[action bar] Player: TON618 · Turned off on this server"), locked);
      assertTrue(locked.contains("cooldown 0/1200, lock Turned off on this server"), locked);
    } finally {
      run("set skills.ton_618.enabled true", "op 0", "tick");
    }
    assertTrue(run("use", "tick", "status").contains("cooldown 1199/1200"));
    // Seconds round up: 1181 ticks left show 60 s, 1180 show 59 s.
    String recharge = run("tick 18", "use", "tick", "use");
    assertTrue(recharge.contains("recharging — 60s") && recharge.contains("recharging — 59s"), recharge);
    // Creative: 20 ticks of cooldown, then the running spell refuses; a refused cast stamps no cooldown.
    String creative = run("restart", "gamemode creative", "tp 2000.5 64 0.5", "give ton618:ton_618",
        "look 2000.5 63 30.5", "use", "tick", "status", "tick 20", "use", "tick", "use", "tick");
    assertTrue(creative.contains("cooldown 19/20"), creative);
    assertEquals(2, count(creative, "[action bar] Player: TON618 is already here"), creative);
  }

  @Test
  void serverStopEndsTheSpellAndClearsCooldowns() {
    run("restart", "gamemode survival", "tp 3000.5 64 0.5", "give ton618:ton_618", "look 3000.5 63 30.5",
        "tune 0.1 1 1", "use");
    String carving = run("tick 360", "column 3000 19", "column 3037 19");
    assertTrue(carving.contains("3000 19: top 53 ") && carving.contains("3037 19: top 63 "), carving);
    String restarted = run("restart", "tick", "status");
    assertTrue(restarted.contains("cooldown 0/1200"), restarted);
    String again = run("give ton618:ton_618", "look 0.5 63 30.5", "use", "tick", "status", "tick 150",
        "column 3037 19");
    assertTrue(again.contains("cooldown 1199/1200") && !again.contains("[action bar]"), again);
    assertTrue(again.contains("3037 19: top 63 "), again);
  }
}
