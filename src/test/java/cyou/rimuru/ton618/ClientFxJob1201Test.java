package cyou.rimuru.ton618;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClientFxJob1201Test extends ClientFxJob {
  @Override
  String version() {
    return "1.20.1";
  }

  /** The caster's arms blend into the cast pose over 3 ticks, hold, and blend back out from tick 56 to 64. */
  @Test
  void castPoseBlendsByTheEffectsWindow() {
    run("restart", "join Bo", "as Bo give ton618:ton_618", "tune 30 1 1", "as Bo use");
    // ticks since the last frame, the right arm's angles (degrees)
    String[][] poses = {{"2", "-33\\.4, -4\\.6, "}, {"18", "-80\\.2, -6\\.9, 0\\.0"}, {"40", "-10\\.0, -3\\.4, "},
        {"10", "-?0\\.0, 0\\.0, "}};
    for (String[] pose : poses) {
      String arms = lines(frame(Integer.parseInt(pose[0])), "player Bo ");
      assertTrue(arms.matches("player Bo id=\\d+ rightArm=\\(" + pose[1] + ".*leftArm=\\(0\\.0, 0\\.0, .*"), arms);
    }
  }

  /** Which passes a sized cast draws and when the camera counts as inside (other sounds muted), tick by tick. */
  @Test
  void sizedCastPassesAndMuteFollowTheTimeline() {
    run("restart", "give ton618:ton_618", "tune 30 1 1", "tick 100", "use");
    // effect tick, its passes (null: not checked), the music's volume
    String[][] steps = {{"30", "ton618:ton_mark", "1.0000"}, {"50", "ton618:ton_mark", "0.0001"},
        {"190", "ton618:ton_mark ton618:ton_world ton618:ton_optics", "0.0001"}, {"350", null, "1.0000"},
        {"400", "ton618:ton_world ton618:ton_optics", "1.0000"}, {"440", "ton618:ton_optics", "1.0000"},
        {"520", "", "1.0000"}};
    int tick = 0;
    for (String[] step : steps) {
      String frame = frame(Integer.parseInt(step[0]) - tick);
      tick = Integer.parseInt(step[0]);
      if (step[1] != null) {
        assertEquals(step[1], passes(frame), frame);
      }
      assertTrue(frame.contains(MUSIC + step[2]), frame);
    }
  }
}
