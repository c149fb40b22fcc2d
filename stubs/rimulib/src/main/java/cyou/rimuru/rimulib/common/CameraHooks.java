/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.CameraHooks (shared by the library's classes,
 * not one the mod calls): the version-neutral body of ClientHooks (written from the mod's callers), the library's hooks
 * into the game's camera and hand rendering. Installed into the host's GameRenderer hooks (where the game has mixins):
 * each frame the playing cutscene places the camera (blended by its weight; the player is then drawn, as from a
 * detached camera), then every shake hook turns the view pose; the first-person hand is hidden while a cutscene films
 * or any hide-hand condition holds.
 */
package cyou.rimuru.rimulib.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CameraHooks {
  /** Turns the camera's view pose (a shake). */
  @FunctionalInterface
  public interface ShakeHook {
    void apply(PoseStack pose, float partialTick);
  }

  private static final List<ShakeHook> SHAKES = new CopyOnWriteArrayList<>();
  private static final List<BooleanSupplier> HAND_HIDERS = new CopyOnWriteArrayList<>();
  private static boolean installed;

  protected CameraHooks() {
  }

  public static void shake(ShakeHook hook) {
    install();
    SHAKES.add(hook);
  }

  /** Hides the first-person hand while the condition holds. */
  public static void hideHand(BooleanSupplier condition) {
    install();
    HAND_HIDERS.add(condition);
  }

  /** Puts the hooks into the host's frame (once). */
  public static synchronized void install() {
    if (installed) return;
    installed = true;
    GameRenderer.CAMERA_HOOKS.add(CameraHooks::camera);
    GameRenderer.HAND_HIDERS.add(CameraHooks::handHidden);
  }

  public static boolean handHidden() {
    if (FilmPlayer.active()) return true;
    for (BooleanSupplier condition : HAND_HIDERS) {
      if (condition.getAsBoolean()) return true;
    }
    return false;
  }

  private static void camera(Camera camera, PoseStack pose, Matrix4f projection, float partialTick) {
    Film<?, ?, ?> scene = FilmPlayer.current();
    PoseModel<?> shot = FilmPlayer.pose(partialTick);
    float w = scene == null ? 0F : FilmPlayer.weight(scene.subject());
    if (shot != null && w > 0F) {
      float yaw = camera.getYRot();
      float pitch = camera.getXRot();
      Vec3 from = camera.getPosition();
      camera.setPosition(w >= 1F ? shot.position() : from.lerp(shot.position(), w));
      camera.setDetached(true);
      camera.setRoll(shot.rollDegrees() * w);
      float turn = ((shot.yaw() - yaw) % 360F + 540F) % 360F - 180F;
      camera.setRotation(yaw + turn * w, pitch + (shot.pitch() - pitch) * w);
      camera.setFov(camera.getFov() + (shot.fovDegrees() - camera.getFov()) * w);
    }
    for (ShakeHook hook : SHAKES) hook.apply(pose, partialTick);
  }
}
