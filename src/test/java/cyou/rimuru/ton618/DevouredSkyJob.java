/*
 * Job 8 on the client: the devoured world's sky and time-warp effect, and what a move into it does to the hole effect
 * (suspended across the level change: only its track kept, the receiving-level screen masked while the flash lasts).
 */
package cyou.rimuru.ton618;

import static cyou.rimuru.ton618.ClientFxJob.frame;
import static cyou.rimuru.ton618.ClientFxJob.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

abstract class DevouredSkyJob extends GameConsole {
  static final String SKY = "sky ton618:devoured type=none fog=(0.00, 0.00, 0.00) foggy=false";
  static final String MASK = "fill (0, 0)-(427, 240) #FFFFFFFF";

  @Test
  void devouredWorldRunsTheTimeWarpOnTheClient() {
    run("give ton618:ton_618", "tune inf 0.5 1", "tick 100", "use");
    String before = frame(416);
    has(before, "sky minecraft:overworld", "sound ton618:ton_flash ", "sound minecraft:music.game ");
    String arrival = frame(1);
    has(arrival, SKY, MASK, "post ton618:ton_world ", "post ton618:ton_vhs ", "hand hidden");
    assertEquals("sound ton618:ton_track source=players volume=1.0000\n"
        + "sound ton618:ton_ambient source=ambient volume=0.5000\nsound ton618:ton_hiss source=ambient volume=0.1200",
        lines(arrival, "sound ").replaceAll(" pitch=.*", ""), arrival);
    run("tick 3", "respawn");
    has(frame(1), SKY, MASK);
    run("tick 50", "respawn");
    String late = frame(1);
    has(late, SKY, "fill (0, 0)-(427, 240) #FF3F2A1D");
    assertFalse(late.contains(MASK), late);
    has(frame(150), SKY, "text \"CH 618\"", "text \"SP  0:0", "post ton618:ton_vhs ");
  }
}
