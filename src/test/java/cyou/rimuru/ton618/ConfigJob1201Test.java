/* Jobs 5 and 6 at 1.20.1, and the rules they rest on (mc1211's ConfigEditor and MagicTicker follow the same code). */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigJob1201Test extends ConfigJob {
  @Override
  String version() {
    return "1.20.1";
  }

  static int count(String out, String part) {
    return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  /** Keys the page has no row for are refused; the last part of a size key other than me is the everyone box. */
  @Test
  void keyParsing() {
    operator();
    String out = run("set skills.ton_618.enabled.extra true", "set skills.other.enabled true", "set nothing x",
        "set madmax.size.ton_618 2", "set madmax.size.other.me 2", "set madmax.sizes.ton_618.me 2",
        "set madmax.size.ton_618.all 2");
    assertEquals(6, count(out, "note: That setting doesn't exist. (failed)"), out);
    contains(lines(out, "[page]    BOXES TON618").split("\n")[6], "madmax.size.ton_618.me =  |",
        "madmax.size.ton_618.everyone = 2");
    run("set reset");
  }

  /** Up to 64 letters, digits and . _ - *; a skill with a node of its own is for operators even when everyone may cast. */
  @Test
  void permissionPattern() {
    operator();
    String node = "a".repeat(60) + "._*-";
    String out = run("set skills.ton_618.permission " + node + "b", "set skills.ton_618.permission a b",
        "set skills.ton_618.permission a:b");
    assertEquals(3, count(out, "note: A permission can only use letters, numbers and . _ - * (failed)"), out);
    contains(run("set skills.ton_618.permission " + node, "join Dee", "as Dee give ton618:ton_618", "as Dee use", "tick"),
        "skills.ton_618.permission = " + node, "default-access = everyone",
        "[action bar] Dee: TON618 needs a permission on this server");
    run("set reset");
  }

  /** Whole numbers without decimals (1.001 is "1", not "1."); NaN is refused. */
  @Test
  void numbersAndClamping() {
    operator();
    String box = "set madmax.size.ton_618.everyone ";
    contains(run(box + "1.001"), "note: TON618 now goes up to 1×.", "madmax.size.ton_618.everyone = 1\n");
    contains(run(box + "NaN"), "note: TON618 can't go below 0.1×. (failed)", "madmax.size.ton_618.everyone = 1\n");
    run("set reset");
  }

  /** A hand-written file is read (quotes, comments, unknown keys, clamped sizes), written back whole and read after a restart. */
  @Test
  void fileRoundTrip() throws IOException {
    operator();
    run("set madmax.me true");
    String uuid = Files.readString(yml()).split("players:\n    ")[1].split(":")[0];
    Files.writeString(yml(), String.join("\n", "# by hand", "default-access: 'op'   # operators", "unknown: skipped",
        "skills:", "  ton_618:", "    enabled: FALSE", "    permission: \"a.b\" # node", "  gone_skill:",
        "    enabled: true", "madmax:", "  everyone: false", "  sizes:", "    ton_618: 500", "  players:",
        "    " + uuid + ":", "      on: true", "      sizes:", "        ton_618: '2.5'",
        "    00000000-0000-0000-0000-000000000001:", "      on: true", ""));
    String[] page = {"default-access = op", "skills.ton_618.enabled = false", "skills.ton_618.permission = a.b",
        "madmax.me = true", "madmax.everyone = false", "madmax.size.ton_618.me = 2.5 | madmax.size.ton_618.everyone = 37.5"};
    contains(run("set reload"), page);
    run("set madmax.everyone false");
    contains(Files.readString(yml()), "permission: \"a.b\"", "  sizes:\n    ton_618: 37.5",
        "00000000-0000-0000-0000-000000000001:\n      on: true", uuid + ":\n      on: true\n      sizes:\n        ton_618: 2.5");
    run("restart");
    contains(run("op 2", "tick 2", "page ton618"), page);
    run("set reset");
  }

  /** A file that can't be used says where and why, and leaves the settings as they were. */
  @Test
  void fileProblems() throws IOException {
    operator();
    run("set default-access op");
    String[][] cases = {
        {"skills:\n  ton_618:\n   enabled: true\n z: 2\n", "line 4: the indentation does not line up"},
        {"a: 1\na: 2\n", "line 2: a is given twice"},
        {"default-access: \"op\n", "line 1: the quotes are not closed"},
        {"default-access: 'op' x\n", "line 1: unexpected text after the quotes"},
        {"default-access: someone\n", "line 1: default-access must be everyone or op"},
        {"default-access:\n  x: 1\n", "line 1: default-access needs a value"},
        {"skills:\n  ton_618:\n    enabled: maybe\n", "line 3: enabled must be true or false"},
        {"skills: yes\n", "line 1: skills needs indented entries below it"},
        {"madmax:\n  players:\n    nobody:\n      on: true\n", "line 3: nobody is not a player UUID"},
        {"madmax:\n  sizes:\n    ton_618: 0.05\n", "line 3: ton_618 needs a number of at least 0.1"},
        {"just text\n", "line 1: expected key: value"}};
    for (String[] c : cases) {
      Files.writeString(yml(), c[0]);
      contains(run("set reload"), "note: Could not read ton618.yml: " + c[1] + " (failed)", "default-access = op");
    }
    run("set reset");
  }
}
