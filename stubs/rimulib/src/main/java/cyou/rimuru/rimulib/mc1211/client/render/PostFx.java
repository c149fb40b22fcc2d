/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.render.PostFx: mods' post-effect
 * registrations (written from the mod's callers). Every frame, after the level is drawn, the library takes the frame's
 * model-view and projection matrices (PostFxRenderer draws with them where its caller has none) and runs each world
 * hook with the camera; then, as part of the HUD layer, each overlay hook, unless the HUD is hidden (the game's F1, or
 * a playing cutscene: the HUD is not part of the film, and a mod that wants its overlay in the film draws it itself).
 * On a resource reload (the game posts RegisterShadersEvent then) the namespace's post programs are dropped and the
 * shaders warmed again.
 */
package cyou.rimuru.rimulib.mc1211.client.render;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.common.Warmup;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Matrix4f;

public final class PostFx {
  /** Draws a mod's post effects for the frame. */
  @FunctionalInterface
  public interface WorldHook {
    void render(Camera camera, float partialTick);
  }

  /** Draws over the frame, under the HUD. */
  @FunctionalInterface
  public interface OverlayHook {
    void render(GuiGraphics graphics, float partialTick);
  }

  private record Entry(String namespace, WorldHook world, OverlayHook overlay) {
  }

  private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();
  private static final Matrix4f MODEL_VIEW = new Matrix4f();
  private static final Matrix4f PROJECTION = new Matrix4f();
  private static boolean hooked;

  private PostFx() {
  }

  /** Call during mod construction: the reload hook goes on the constructing mod's bus. */
  public static void register(String namespace, WorldHook world, OverlayHook overlay) {
    hook();
    ENTRIES.add(new Entry(namespace, world, overlay));
    FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
    if (context != null) context.getModEventBus().addListener((RegisterShadersEvent event) -> reload(namespace));
  }

  /** One frame (the host's level rendering calls this): takes its matrices, runs the world then the overlay hooks. */
  public static void frame(Camera camera, PoseStack pose, Matrix4f projection, float partialTick) {
    synchronized (MODEL_VIEW) {
      MODEL_VIEW.set(pose.last().pose());
      PROJECTION.set(projection);
    }
    for (Entry e : ENTRIES) {
      if (e.world != null) e.world.render(camera, partialTick);
    }
    Minecraft mc = Minecraft.getInstance();
    if (mc.options.hideGui || CutsceneDirector.hideHud()) return;
    GuiGraphics graphics = new GuiGraphics(mc);
    for (Entry e : ENTRIES) {
      if (e.overlay != null) e.overlay.render(graphics, partialTick);
    }
  }

  /** The matrices of the frame being drawn, copied into {@code modelView} and {@code projection}. */
  static void frameMatrices(Matrix4f modelView, Matrix4f projection) {
    synchronized (MODEL_VIEW) {
      modelView.set(MODEL_VIEW);
      projection.set(PROJECTION);
    }
  }

  /** Resources were reloaded: drops the namespace's loaded programs and warms the shaders again. */
  public static void reload(String namespace) {
    PostFxRenderer.clearAll(namespace);
    Warmup.schedule();
  }

  private static synchronized void hook() {
    if (hooked) return;
    hooked = true;
    // first among the level hooks, so the matrices are in place before anything renders this frame
    GameRenderer.LEVEL_HOOKS.add(0, PostFx::frame);
  }
}
