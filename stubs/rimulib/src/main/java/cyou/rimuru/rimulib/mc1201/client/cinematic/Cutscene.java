/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene: a film of shots around
 * a subject, with its title card (tier, title, colour) (written from the mod's callers). The clock starts at {@code
 * startTick} and ends with the last shot. hardCut: full weight from the first tick, no fade; fullFrame: no letterbox
 * bars; priority: a cutscene of lower priority does not interrupt a playing one.
 */
package cyou.rimuru.rimulib.mc1201.client.cinematic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Cutscene {
  private final Subject subject;
  private final String tier;
  private final String title;
  private final int color;
  private final int startTick;
  private final List<Shot> shots;
  private boolean hardCut;
  private boolean fullFrame;
  private int priority;

  public Cutscene(Subject subject, String tier, String title, int color, int startTick, List<Shot> shots) {
    if (shots.isEmpty()) throw new IllegalArgumentException("A cutscene needs at least one shot");
    this.subject = subject;
    this.tier = tier;
    this.title = title;
    this.color = color;
    this.startTick = startTick;
    List<Shot> sorted = new ArrayList<>(shots);
    sorted.sort(Comparator.comparingInt(Shot::fromTick));
    this.shots = List.copyOf(sorted);
  }

  public Cutscene hardCut() {
    this.hardCut = true;
    return this;
  }

  public Cutscene fullFrame() {
    this.fullFrame = true;
    return this;
  }

  public Cutscene priority(int priority) {
    this.priority = priority;
    return this;
  }

  public Subject subject() {
    return subject;
  }

  public String tier() {
    return tier;
  }

  public String title() {
    return title;
  }

  public int color() {
    return color;
  }

  public int startTick() {
    return startTick;
  }

  /** The tick the last shot ends at. */
  public int endTick() {
    int end = startTick;
    for (Shot shot : shots) end = Math.max(end, shot.toTick());
    return end;
  }

  public List<Shot> shots() {
    return shots;
  }

  public boolean isHardCut() {
    return hardCut;
  }

  public boolean isFullFrame() {
    return fullFrame;
  }

  public int priority() {
    return priority;
  }
}
