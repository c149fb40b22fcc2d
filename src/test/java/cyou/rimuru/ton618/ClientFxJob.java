/*
 * Jobs 7, 9 and 10 on the client: a cast's hole effect (passes, cutscene, cues, mute, shake, arm pose, banner, and its
 * clearing by the stop packet and by logging out), the held item's quad, and the quality toggle.
 */
package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Every helper and test works through the static console calls of the base class; subclasses only
 * pick the game version.
 */
abstract class ClientFxJob extends GameConsole {
  /**
   * The hotbar's fill; a frame without it has the HUD hidden, as while the cast is being filmed.
   */
  static final String HOTBAR = "fill (122, 218)-(304, 240)";
  /**
   * Start of the game music's sound line; tests append the volume, 1.0000 when heard normally and
   * 0.0001 when muted.
   */
  static final String MUSIC = "sound minecraft:music.game source=music volume=";

  /** What the frame after that many more ticks drew. */
  static String frame(int ticks) {
    // Ticking and drawing go in one run, so the output also holds whatever the ticks printed.
    String out = run("tick " + ticks, "frame");
    // Keeps the text from the last frame header on; the +1 skips its newline, and with no header
    // lastIndexOf gives -1, so the whole output is kept.
    return out.substring(out.lastIndexOf("\nframe ") + 1);
  }

  /** The frame's post passes by program, in drawing order. */
  static String passes(String frame) {
    // Each post line is cut to the word after "post ", then the lines are joined by spaces: "post
    // a x" and "post b y" give "a b".
    return lines(frame, "post ").replaceAll("post (\\S+).*", "$1").replace('\n', ' ');
  }

  /**
   * Fails on the first missing part and prints the whole frame, so the message shows what was
   * drawn instead.
   */
  static void has(String frame, String... parts) {
    for (String part : parts) {
      assertTrue(frame.contains(part), part + " in\n" + frame);
    }
  }

  /**
   * Frames come 20, 60, 150 and 260 ticks after the use, since each frame call adds its ticks to
   * the ones before.
   */
  @Test
  void castShowsTheHoleEffectOnTheClient() {
    // A fresh server, the page's access (op 2, sent at the next tick), and the music that other sounds are heard against.
    run("restart", "op 2", "give ton618:ton_618", "tune 30 1 1", "tick 100", "use");
    String filming = frame(20);
    // The leading newline anchors the match to the start of a player line.
    assertTrue(Pattern.compile("\nplayer Player id=\\d+ rightArm=\\(-80\\.2, -6\\.9, 0\\.0\\)").matcher(filming).find(),
        filming);
    assertFalse(filming.contains(HOTBAR), filming);
    has(filming, "hand hidden", "\"TON618\"", "sound ton618:ton_press ", "sound ton618:ton_track ", MUSIC + "1.0000");
    // Sixty ticks in, the mark pass is drawn and the music sits at the muted 0.0001, while the
    // track still plays at full volume.
    String inside = frame(40);
    has(inside, "post ton618:ton_mark ", "P0=(3,", MUSIC + "0.0001",
        "sound ton618:ton_track source=players volume=1.0000");
    has(frame(90), "text \"SUN\"", "text \"G2V\"");
    String wave = frame(110);
    assertTrue(lines(wave, "camera ").contains(" shake=("), wave);
    // On the joined string this checks that the world pass is drawn directly before the optics
    // pass.
    assertTrue(passes(wave).contains("ton618:ton_world ton618:ton_optics"), wave);
    has(wave, "sound ton618:ton_warp ", "screenfx ton618 shake=");
    run("page ton618", "set madmax.cancel");
    // One tick after the cancel the passes, shake and track are gone, and the hotbar, full music
    // and first-person item are back.
    String stopped = frame(1);
    assertEquals("", passes(stopped), stopped);
    has(stopped, HOTBAR, MUSIC + "1.0000", "item ton618:ton_618 first_person_right_hand");
    assertFalse(stopped.contains("shake") || stopped.contains("sound ton618:ton_track"), stopped);

    // Another player's cast seen from this client: banner, mark pass and hum appear, but the
    // hotbar stays drawn.
    run("join Alex", "as Alex give ton618:ton_618", "as Alex use");
    String banner = frame(20);
    has(banner, "text \"T O N ", "post ton618:ton_mark ", "sound ton618:ton_mark_hum ", HOTBAR);
    assertTrue(Pattern.compile("\nplayer Alex id=\\d+ rightArm=\\(-80\\.2, -6\\.9, 0\\.0\\)").matcher(banner).find(),
        banner);
    // The first frame after logging back in has no passes and no ton618 sound.
    run("logout", "login");
    String out = frame(1);
    assertEquals("", passes(out), out);
    assertFalse(out.contains("sound ton618:"), out);
  }

  @Test
  void heldItemDrawsTheHoleQuadThatGrowsWithOnesOwnCast() {
    // The key is pressed again in finally, so the setting it switches is put back even when an
    // assertion fails.
    run("restart", "give ton618:ton_618", "tune 30 1 1", "key key.rimulib.cutscene.automatic");
    try {
      String idle = frame(1);
      has(idle, "item ton618:ton_618 first_person_right_hand custom renderer", "program ton618:held_hole ",
          "render type ton618_held_hole[shader=ton618:held_hole",
          "item ton618:ton_618 gui model=ton618:item/ton_618_icon");
      run("use");
      String opened = frame(6);
      // Six ticks after one's own use the quad's edge is 15% longer than idle; the ratio cancels
      // the quad's base size.
      assertEquals(1.15, edge(opened) / edge(idle), 0.005, idle + "\n" + opened);
    } finally {
      run("key key.rimulib.cutscene.automatic", "tick 1");
    }
  }

  /** The length of the held quad's first edge. */
  static double edge(String frame) {
    // Reads the first two "(x, y, z) uv" vertices of the quad line into p[0..2] and p[3..5]; (0,
    // 0, 0) and (0.3, 0.4, 0) give 0.5.
    Matcher m = Pattern.compile("\\(([-\\d.]+), ([-\\d.]+), ([-\\d.]+)\\) uv")
        .matcher(lines(frame, "quad ton618_held_hole"));
    double[] p = new double[6];
    for (int i = 0; i < 6; i += 3) {
      assertTrue(m.find(), frame);
      for (int j = 0; j < 3; j++) {
        p[i + j] = Double.parseDouble(m.group(j + 1));
      }
    }
    return Math.sqrt(Math.pow(p[3] - p[0], 2) + Math.pow(p[4] - p[1], 2) + Math.pow(p[5] - p[2], 2));
  }

  @Test
  void qualityToggleSwitchesWhatTheHolePassesCarry() {
    run("restart", "give ton618:ton_618", "tune 30 1 1", "use");
    // Taken 380 ticks into the cast, while the world pass is still drawn.
    String normal = frame(380);
    has(normal, "Quality=(0,48)", "bloomRadius=1 ");
    run("toggle gui.ton618.void.ultra");
    try {
      // No tick is run, so the switch must already show on the next frame drawn.
      String ultra = run("frame");
      // "bloomRadius=1." matches only a radius with decimals, unlike the "1 " of normal quality.
      has(ultra, "post ton618:ton_world ", "Quality=(1,128)", "bloomRadius=1.");
      assertFalse(ultra.contains("Quality=(0,48)"), ultra);
    } finally {
      // Toggled back in finally so the next test starts at normal quality.
      run("toggle gui.ton618.void.ultra");
    }
  }
}
