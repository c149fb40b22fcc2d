/*
 * Jobs 5 and 6: the config page (access, edits, locks, reload, reset, ton618.yml and its outside edits) and Madmax (size
 * overrides and their messages, the limits the next cast is clamped to, stopping everything). Each test starts from
 * defaults with the player an operator, and puts the defaults back.
 */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

abstract class ConfigJob extends GameConsole {
  static Path yml() {
    return gameDir.resolve("config").resolve("ton618.yml");
  }

  /** Operator level 2 reaches the client with the status sent at the next tick; then the page opens, back at defaults. */
  static String operator() {
    return run("op 2", "tick 2", "page ton618", "set reset");
  }

  static void contains(String out, String... parts) {
    for (String part : parts) {
      assertTrue(out.contains(part), part + " in:\n" + out);
    }
  }

  @Test
  void configPage() throws IOException {
    contains(run("op 0", "tick 2", "page ton618"), "[page] ton618: not allowed");
    contains(operator(), "[page] == Server", "default-access = everyone", "[page] == Madmax", "madmax.me = false",
        "[page] == TON618", "skills.ton_618.enabled = true", "note: Everything is back to how it came.");
    // Operators only: the server refuses a non-operator; one who stops being an operator sees the lock before casting.
    String out = run("set default-access op", "join Bob", "as Bob give ton618:ton_618", "as Bob use", "tick", "op 0",
        "tick 2", "status", "give ton618:ton_618", "use");
    contains(out, "note: Saved.", "[action bar] Bob: TON618 needs a permission on this server",
        "lock Needs a permission on this server", "[action bar] Player: TON618 · Needs a permission on this server");
    contains(Files.readString(yml()), "default-access: op");
    // Without access a change gets no answer at all: the open page keeps its last note.
    out = run("set default-access everyone");
    assertEquals("[page] note: Saved.", lines(out, "[page]"), out);
    contains(Files.readString(yml()), "default-access: op");

    operator();
    contains(run("set skills.ton_618.enabled false", "as Bob use", "tick", "give ton618:ton_618", "use"),
        "[action bar] Bob: TON618 is turned off on this server", "[action bar] Player: TON618 · Turned off on this server");
    Files.writeString(yml(), "default-access: op\nskills:\n\tton_618:\n");
    contains(run("set reload"), "NOTE ton618.yml has a problem: line 3: indent with spaces, not tabs",
        "note: Could not read ton618.yml: line 3: indent with spaces, not tabs (failed)", "enabled = false");
    contains(run("set reset"), "default-access = everyone", "enabled = true", "note: Everything is back to how it came.");
    contains(Files.readString(yml()), "default-access: everyone", "enabled: true");

    // An outside edit is read within a second and pushed to the open page; a change is read back after a restart.
    Files.writeString(yml(), Files.readString(yml()).replace("default-access: everyone", "default-access: op"));
    contains(run("tick 20", "page"), "ton618.yml was changed outside the game", "default-access = op");
    run("set skills.ton_618.permission ton618.cast", "restart");
    contains(run("op 2", "tick 2", "page ton618"), "default-access = op",
        "skills.ton_618.permission = ton618.cast");
    run("set reset");
  }

  @Test
  void madmax() throws IOException {
    operator();
    String size = "set madmax.size.ton_618.me";
    contains(run(size + " 0.05", size + " 100", size + " 10", size + " x", size),
        "note: TON618 can't go below 0.1×. (failed)", "note: That's past what it can reach so TON618 stops at 37.5×.",
        "note: TON618 now goes up to 10×. A landing this big can take minutes and may lag the server.",
        "note: That needs a number. (failed)", "note: TON618 keeps its own top again.");
    // Own top 10 for the player, 0.1 for everyone: another player's cast asking for 10 is clamped to 0.1 (radius 40),
    // so a pig 24 blocks from the landing spot is pulled in and erased and one 50 blocks away is left alone.
    String out = run(size + " 10", "set madmax.size.ton_618.everyone 0.1", "tune 10 1 1", "gamemode creative",
        "join Cy", "as Cy give ton618:ton_618", "as Cy look 20 60 0", "spawn pig 30 64 0", "spawn pig 56 64 0",
        "as Cy use", "tick 400", "status", "frame");
    contains(out, "[tune] Tuning[power=10.0", "post ton618:ton_world");
    contains(lines(out, "[use] Cy sends"), "power=10.0");
    String near = out.split("\\[spawn] minecraft:pig ")[1].split(" ")[0];
    String far = out.split("\\[spawn] minecraft:pig ")[2].split(" ")[0];
    String status = lines(out, "[entity]");
    assertFalse(status.contains(near + " "), status);
    contains(status, far + " minecraft:pig");
    contains(Files.readString(yml()), "everyone: true", "ton_618: 0.1", "on: true", "ton_618: 10.0");

    out = run("set madmax.cancel", "tick", "frame", "set madmax.cancel");
    contains(out, "note: Stopped 1 black hole and ", "note: Nothing was running.");
    assertFalse(out.contains("post ton618:"), out);
    run("gamemode survival", "set reset");
  }
}
