/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector: plays one
 * cutscene at a time (written from the mod's callers). The clock advances one per client tick (not while the game is
 * paused); while a cutscene plays the camera takes its shots (ClientHooks hands pose() to the host's camera setup) and
 * the HUD is hidden. Player settings: automatic (one's own casts start their cutscene) and everyone (film for
 * everyone).
 */
package cyou.rimuru.rimulib.mc1201.client.cinematic;

import java.util.List;

import cyou.rimuru.rimulib.common.ClientTicks;
import cyou.rimuru.rimulib.common.Playhead;
import cyou.rimuru.rimulib.mc1201.client.ClientHooks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class CutsceneDirector {
  /** Ticks the title card stays up. */
  private static final int TITLE_TICKS = 60;

  private static Cutscene current;
  private static Playhead head;
  private static boolean automatic = true;
  private static boolean everyone;
  private static boolean loaded;

  private CutsceneDirector() {
  }

  /** Hooks the director into the client tick and the camera; safe to call again. */
  public static synchronized void load() {
    if (loaded) return;
    loaded = true;
    ClientTicks.add(CutsceneDirector::tick);
    ClientTicks.onLogout(CutsceneDirector::clear);
    ClientHooks.install();
  }

  /** Stops the playing cutscene. */
  public static synchronized void clear() {
    current = null;
    head = null;
  }

  /** Plays a cutscene unless one of higher priority is playing. */
  public static synchronized void play(Cutscene cutscene) {
    load();
    if (current != null && cutscene.priority() < current.priority()) return;
    current = cutscene;
    head = new Playhead(cutscene.startTick(), cutscene.endTick(), cutscene.isHardCut());
  }

  public static synchronized boolean active() {
    return current != null;
  }

  public static synchronized boolean automatic() {
    return automatic;
  }

  public static synchronized void setAutomatic(boolean on) {
    automatic = on;
  }

  public static synchronized boolean everyone() {
    return everyone;
  }

  public static synchronized void setEveryone(boolean on) {
    everyone = on;
  }

  /** The HUD is not part of the film. */
  public static synchronized boolean hideHud() {
    return current != null;
  }

  /** 0..1: how much of the camera is on this subject. */
  public static synchronized float weight(Subject subject) {
    return current != null && current.subject() == subject ? head.weight() : 0F;
  }

  /** The cutscene time in ticks, NaN when this subject is not being filmed. */
  public static synchronized float time(Subject subject, float partialTick) {
    return current != null && current.subject() == subject ? head.time(partialTick) : Float.NaN;
  }

  /** The playing cutscene, or null. */
  public static synchronized Cutscene current() {
    return current;
  }

  /** Where the camera is now, or null when nothing plays. */
  public static synchronized CameraPose pose(float partialTick) {
    if (current == null) return null;
    float time = head.time(partialTick);
    List<Shot> shots = current.shots();
    int index = 0;
    for (int i = 0; i < shots.size(); i++) {
      if (shots.get(i).fromTick() <= time) index = i;
    }
    Shot shot = shots.get(index);
    Subject subject = current.subject();
    CameraPose pose = shot.pose(subject, partialTick, shot.progress(time));
    float into = time - shot.fromTick();
    if (shot.blend() > 0 && index > 0 && into >= 0 && into < shot.blend()) {
      Shot before = shots.get(index - 1);
      float w = into / shot.blend();
      pose = before.pose(subject, partialTick, 1F).lerp(pose, w * w * (3F - 2F * w));
    }
    return pose;
  }

  /** Letterbox bars (unless full frame) and the title card over the first ticks. */
  public static void renderHud(GuiGraphics graphics, float partialTick) {
    Cutscene scene;
    float time;
    float weight;
    synchronized (CutsceneDirector.class) {
      if (current == null) return;
      scene = current;
      time = head.time(partialTick);
      weight = head.weight();
    }
    int w = graphics.m_280182_();
    int h = graphics.m_280206_();
    if (!scene.isFullFrame()) {
      int bar = Math.round(h / 10F * weight);
      if (bar > 0) {
        graphics.m_280509_(0, 0, w, bar, 0xFF000000);
        graphics.m_280509_(0, h - bar, w, h, 0xFF000000);
      }
    }
    float since = time - scene.startTick();
    if (since < TITLE_TICKS) {
      float fade = Math.min(1F, Math.min(since / 10F, (TITLE_TICKS - since) / 10F));
      int alpha = Math.max(4, Math.round(255 * Math.max(0F, fade))) << 24;
      Minecraft mc = Minecraft.m_91087_();
      graphics.m_280137_(mc.f_91062_, scene.tier(), w / 2, h / 2 - 14, alpha | 0xAAAAAA);
      graphics.m_280137_(mc.f_91062_, scene.title(), w / 2, h / 2, alpha | (scene.color() & 0xFFFFFF));
    }
  }

  private static synchronized void tick() {
    if (current == null) return;
    Minecraft mc = Minecraft.m_91087_();
    if (mc != null && mc.m_91104_()) return;
    if (head.tick()) clear();
  }
}
