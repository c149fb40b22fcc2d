/* Jobs 2, 3 and 11 at 1.20.1, and the rules they rest on (mc1211's code follows the same rules). */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CastJob1201Test extends CastJob {
  @Override
  String version() {
    return "1.20.1";
  }

  /** The server's recharge message (a player with no client of its own) rounds the seconds up. */
  @Test
  void serverRechargeSecondsRoundUp() {
    run("restart", "join Bob", "as Bob give ton618:ton_618", "as Bob tp 4000.5 64 0.5", "as Bob look 4000.5 63 30.5",
        "tune 0.1 1 1", "as Bob use", "tick", "tick 18");
    String out = run("as Bob use", "tick", "as Bob use", "tick");
    assertTrue(out.contains("Bob: TON618 is recharging — 60s") && out.contains("Bob: TON618 is recharging — 59s"),
        out);
  }

  /** The hole lands at the foot of a tree that is looked at, or 128 blocks ahead on the surface under an empty sky. */
  @Test
  void landingSpotSinksThroughTreesElseFallsAhead() {
    run("restart", "gamemode survival", "tp 5000.5 64 0.5", "give ton618:ton_618", "setblock 5000 64 30 oak_log",
        "setblock 5000 65 30 oak_log", "setblock 5000 66 30 oak_leaves", "look 5000.5 66.5 30", "tune 0.1 1 1", "use");
    assertTrue(run("tick 360", "column 5000 30").contains("top 53 "), "the centre's floor below the tree's foot");
    run("restart", "tp 5000.5 64 0.5", "give ton618:ton_618", "look 5000.5 300 50", "tune 0.1 1 1", "use");
    String ahead = run("tick 360", "column 5000 128", "column 5000 40");
    assertTrue(ahead.contains("5000 128: top 53 ") && ahead.contains("5000 40: top 63 "), ahead);
  }

  /**
   * The push at impact falls off past the crater's radius; the push and the pull spare the caster, the mount they ride,
   * their pet, creative players and markers; the push also spares displays and interactions, which the pull erases.
   */
  @Test
  void pushFallsOffAndBothSpareTheProtected() {
    run("restart", "gamemode survival", "tp 6000.5 64 5.5", "give ton618:ton_618");
    String near = spawn("zombie 6005 64 20");
    String half = spawn("zombie 6000.5 64 157.5");
    String beyond = spawn("zombie 6000.5 64 285.5");
    String pet = spawn("wolf 5995 64 20");
    String mount = spawn("pig 6000.5 64 5.5");
    String marker = spawn("marker 6003 64 25");
    String display = spawn("text_display 5997 64 25");
    String interaction = spawn("interaction 6008 64 25");
    String bob = "#" + run("tame " + pet.substring(1), "ride " + mount.substring(1), "join Bob")
        .replaceAll("(?s).*Bob logged in with entity id (\\d+).*", "$1");
    run("as Bob gamemode creative", "as Bob tp 6010 64 15", "join Eve", "as Eve tp 6000.5 64 220");
    // Looking straight down from the mount: the hole lands on (6000.5, 64, 5.5), radius 40.
    run("look 6000.5 0 5.5", "tune 0.1 0.5 1", "use", "tick 273");
    String push = run("status") + run("as Eve status");
    // Full push (0.85 out, 0.36 up, on gravity's -0.08) within the radius, half at 152 blocks, none past 264.
    assertEquals(0.28, vec(entity(push, near), "motion")[1], 0.005, push);
    assertEquals(0.10, vec(entity(push, half), "motion")[1], 0.005, push);
    assertEquals(-0.08, vec(entity(push, beyond), "motion")[1], 0.005, push);
    assertEquals(0.5, vec(entity(push, half), "motion")[2] / vec(entity(push, near), "motion")[2], 0.02, push);
    for (String spared : new String[] {pet, mount, marker, display, interaction, bob}) {
      assertEquals(0, vec(entity(push, spared), "motion")[2], 1e-9, spared + " pushed: " + push);
    }
    String pull = run("tick 157", "status");
    assertTrue(entity(pull, near).contains("ton618:ton618_hit"), pull);
    Object[][] stayed = {{pet, 5995.0, 20.0}, {mount, 6000.5, 5.5}, {bob, 6010.0, 15.0}};
    for (Object[] spared : stayed) {
      String line = entity(pull, (String) spared[0]);
      assertTrue(!line.contains("ton618") && away(line, (Double) spared[1], (Double) spared[2]) < 0.1,
          spared[0] + " pulled: " + pull);
    }
    assertTrue(!entity(pull, marker).isEmpty(), pull);
    assertTrue(entity(pull, display).isEmpty() && entity(pull, interaction).isEmpty(), pull);
    assertTrue(pull.contains("Player at (6000.50, "), pull);
  }
}
