/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.ClientHooks: the library's hooks into the
 * game's camera and hand rendering (written from the mod's callers). Installed into the host's GameRenderer hooks
 * (where the game has mixins): each frame the playing cutscene places the camera (blended by its weight; the player is
 * then drawn, as from a detached camera), then every shake hook turns the view pose; the first-person hand is hidden
 * while a cutscene films or any hide-hand condition holds.
 */
package cyou.rimuru.rimulib.mc1211.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1211.client.cinematic.CutsceneDirector;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ClientHooks {
  /** Turns the camera's view pose (a shake). */
  @FunctionalInterface
  public interface ShakeHook {
    void apply(PoseStack pose, float partialTick);
  }

  private static final List<ShakeHook> SHAKES = new CopyOnWriteArrayList<>();
  private static final List<BooleanSupplier> HAND_HIDERS = new CopyOnWriteArrayList<>();
  private static boolean installed;

  private ClientHooks() {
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
    GameRenderer.CAMERA_HOOKS.add(ClientHooks::camera);
    GameRenderer.HAND_HIDERS.add(ClientHooks::handHidden);
  }

  public static boolean handHidden() {
    if (CutsceneDirector.active()) return true;
    for (BooleanSupplier condition : HAND_HIDERS) {
      if (condition.getAsBoolean()) return true;
    }
    return false;
  }

  private static void camera(Camera camera, PoseStack pose, Matrix4f projection, float partialTick) {
    Cutscene scene = CutsceneDirector.current();
    CameraPose shot = CutsceneDirector.pose(partialTick);
    float w = scene == null ? 0F : CutsceneDirector.weight(scene.subject());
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
