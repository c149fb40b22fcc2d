/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.FilmPlayer (shared by the library's classes,
 * not one the mod calls): the version-neutral body of CutsceneDirector (written from the mod's callers), which plays
 * one cutscene at a time. The clock advances one per client tick (not while the game is paused); while a cutscene
 * plays the camera takes its shots (CameraHooks hands pose() to the host's camera setup) and the HUD is hidden. Player
 * settings: automatic (one's own casts start their cutscene) and everyone (film for everyone).
 */
package cyou.rimuru.rimulib.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class FilmPlayer {
  /** Ticks the title card stays up. */
  private static final int TITLE_TICKS = 60;

  private static Film<?, ?, ?> current;
  private static Playhead head;
  private static boolean automatic = true;
  private static boolean everyone;
  private static boolean loaded;

  protected FilmPlayer() {
  }

  /** Hooks the director into the client tick and the camera; safe to call again. */
  public static synchronized void load() {
    if (loaded) return;
    loaded = true;
    ClientTicks.add(FilmPlayer::tick);
    ClientTicks.onLogout(FilmPlayer::clear);
    CameraHooks.install();
  }

  /** Stops the playing cutscene. */
  public static synchronized void clear() {
    current = null;
    head = null;
  }

  /** Plays a cutscene unless one of higher priority is playing. */
  public static synchronized void play(Film<?, ?, ?> cutscene) {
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
  public static synchronized float weight(Object subject) {
    return current != null && current.subject() == subject ? head.weight() : 0F;
  }

  /** The cutscene time in ticks, NaN when this subject is not being filmed. */
  public static synchronized float time(Object subject, float partialTick) {
    return current != null && current.subject() == subject ? head.time(partialTick) : Float.NaN;
  }

  /** The playing cutscene, or null. */
  public static synchronized Film<?, ?, ?> current() {
    return current;
  }

  /** Where the camera is now, or null when nothing plays. */
  public static synchronized PoseModel<?> pose(float partialTick) {
    return current == null ? null : current.pose(head.time(partialTick), partialTick);
  }

  /** Letterbox bars (unless full frame) and the title card over the first ticks. */
  public static void renderHud(GuiGraphics graphics, float partialTick) {
    Film<?, ?, ?> scene;
    float time;
    float weight;
    synchronized (FilmPlayer.class) {
      if (current == null) return;
      scene = current;
      time = head.time(partialTick);
      weight = head.weight();
    }
    int w = graphics.guiWidth();
    int h = graphics.guiHeight();
    if (!scene.isFullFrame()) {
      int bar = Math.round(h / 10F * weight);
      if (bar > 0) {
        graphics.fill(0, 0, w, bar, 0xFF000000);
        graphics.fill(0, h - bar, w, h, 0xFF000000);
      }
    }
    float since = time - scene.startTick();
    if (since < TITLE_TICKS) {
      float fade = Math.min(1F, Math.min(since / 10F, (TITLE_TICKS - since) / 10F));
      int alpha = Math.max(4, Math.round(255 * Math.max(0F, fade))) << 24;
      Minecraft mc = Minecraft.getInstance();
      graphics.drawCenteredString(mc.font, scene.tier(), w / 2, h / 2 - 14, alpha | 0xAAAAAA);
      graphics.drawCenteredString(mc.font, scene.title(), w / 2, h / 2, alpha | (scene.color() & 0xFFFFFF));
    }
  }

  private static synchronized void tick() {
    if (current == null) return;
    Minecraft mc = Minecraft.getInstance();
    if (mc != null && mc.isPaused()) return;
    if (head.tick()) clear();
  }
}
