/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Film (shared by the library's classes, not one
 * the mod calls): the version-neutral body of Cutscene (written from the mod's callers), a film of shots around a
 * subject, with its title card (tier, title, colour). The clock starts at {@code startTick} and ends with the last
 * shot. hardCut: full weight from the first tick, no fade; fullFrame: no letterbox bars; priority: a cutscene of lower
 * priority does not interrupt a playing one. pose: where the camera is at a time of the film (FilmPlayer asks).
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class Film<F extends Film<F, S, P>, S, P extends PoseModel<P>> {
  private final S subject;
  private final String tier;
  private final String title;
  private final int color;
  private final int startTick;
  private final List<CameraShot<S, P>> shots;
  private boolean hardCut;
  private boolean fullFrame;
  private int priority;

  protected Film(S subject, String tier, String title, int color, int startTick,
      List<? extends CameraShot<S, P>> shots) {
    if (shots.isEmpty()) throw new IllegalArgumentException("A cutscene needs at least one shot");
    this.subject = subject;
    this.tier = tier;
    this.title = title;
    this.color = color;
    this.startTick = startTick;
    List<CameraShot<S, P>> sorted = new ArrayList<>(shots);
    sorted.sort(Comparator.comparingInt(CameraShot::fromTick));
    this.shots = List.copyOf(sorted);
  }

  @SuppressWarnings("unchecked")
  private F self() {
    return (F) this;
  }

  public F hardCut() {
    this.hardCut = true;
    return self();
  }

  public F fullFrame() {
    this.fullFrame = true;
    return self();
  }

  public F priority(int priority) {
    this.priority = priority;
    return self();
  }

  public S subject() {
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
    for (CameraShot<S, P> shot : shots) end = Math.max(end, shot.toTick());
    return end;
  }

  public List<CameraShot<S, P>> shots() {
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

  /** Where the camera is at film time {@code time} (ticks): that shot's pose, eased in from the one before. */
  public P pose(float time, float partialTick) {
    int index = 0;
    for (int i = 0; i < shots.size(); i++) {
      if (shots.get(i).fromTick() <= time) index = i;
    }
    CameraShot<S, P> shot = shots.get(index);
    P pose = shot.pose(subject, partialTick, shot.progress(time));
    float into = time - shot.fromTick();
    if (shot.blend() > 0 && index > 0 && into >= 0 && into < shot.blend()) {
      CameraShot<S, P> before = shots.get(index - 1);
      float w = into / shot.blend();
      pose = before.pose(subject, partialTick, 1F).lerp(pose, w * w * (3F - 2F * w));
    }
    return pose;
  }
}
