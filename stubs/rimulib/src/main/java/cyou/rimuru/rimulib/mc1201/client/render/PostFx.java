/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1201.client.render.PostFx: mods' post-effect
 * registrations (written from the mod's callers). Every frame, after the level is drawn, each registration gets the
 * frame's model-view and projection matrices (model-view first); on a resource reload (the game posts
 * RegisterShadersEvent then) its reset runs, the post programs are dropped and the shaders warmed again.
 */
package cyou.rimuru.rimulib.mc1201.client.render;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import cyou.rimuru.rimulib.common.Warmup;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Matrix4f;

public final class PostFx {
  private record Entry(String namespace, BiConsumer<Matrix4f, Matrix4f> matrices, Runnable reset) {
  }

  private static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();
  private static boolean hooked;

  private PostFx() {
  }

  /** Call during mod construction: the reload hook goes on the constructing mod's bus. */
  public static void register(String namespace, BiConsumer<Matrix4f, Matrix4f> matrices, Runnable reset) {
    hook();
    ENTRIES.add(new Entry(namespace, matrices, reset));
    FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
    if (context != null) context.getModEventBus().addListener((RegisterShadersEvent event) -> reload(namespace));
  }

  /** The frame's matrices, handed to every registration (the host's level rendering calls this). */
  public static void frame(Matrix4f modelView, Matrix4f projection) {
    for (Entry e : ENTRIES) e.matrices.accept(new Matrix4f(modelView), new Matrix4f(projection));
  }

  /** Resources were reloaded: resets the namespace's registrations, drops its loaded programs, warms shaders again. */
  public static void reload(String namespace) {
    for (Entry e : ENTRIES) {
      if (e.namespace.equals(namespace)) e.reset.run();
    }
    PostFxRenderer.clearAll(namespace);
    Warmup.schedule();
  }

  private static synchronized void hook() {
    if (hooked) return;
    hooked = true;
    // first among the level hooks, so the matrices are in place before any effect renders this frame
    GameRenderer.LEVEL_HOOKS.add(0, (camera, pose, projection, partialTick) ->
        frame(pose.m_85850_().m_252922_(), projection));
  }
}
