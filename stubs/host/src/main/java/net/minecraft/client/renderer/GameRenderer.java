/*
 * Stand-in for the game's class net.minecraft.client.renderer.GameRenderer: one frame: camera, level, hand, HUD, screen
 * (plain; nothing is drawn, what would be is recorded through RenderSystem.record).
 *
 * Stand-in-only hooks, where Forge mods would use camera/level-stage/hand events (the library replacement registers here):
 * CAMERA_HOOKS run after the camera is placed and before the view is built: they may move the camera (its setters are public)
 * and rotate the pose (a shake); the projection they get is filled after them, from the camera's fov. LEVEL_HOOKS run after the level is drawn, with the view and projection matrices (post
 * effects); HAND_HIDERS hide the held item when any answers true.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GameRenderer {
  /** Stand-in only: a hook given the frame's camera, view pose, projection and partial tick. */
  @FunctionalInterface
  public interface FrameHook {
    void run(Camera camera, PoseStack pose, Matrix4f projection, float partialTick);
  }

  public static final List<FrameHook> CAMERA_HOOKS = new ArrayList<>();
  public static final List<FrameHook> LEVEL_HOOKS = new ArrayList<>();
  public static final List<BooleanSupplier> HAND_HIDERS = new ArrayList<>();

  private final Minecraft minecraft;
  private final Camera mainCamera = new Camera();
  private final PlayerModel<LocalPlayer> handModel = new PlayerModel<>(false);
  private final List<ShaderInstance> shaders = new ArrayList<>();

  public GameRenderer(Minecraft minecraft) {
    this.minecraft = minecraft;
  }

  /** The core shaders mods registered (Forge's RegisterShadersEvent adds to this list). */
  public List<ShaderInstance> shaders() {
    return shaders;
  }

  public Camera m_109153_() {
    return getMainCamera();
  }

  public Camera getMainCamera() {
    return mainCamera;
  }

  /** One frame: the level and hand when there is a level, then the HUD and the open screen. */
  public void render(float partialTick) {
    boolean inLevel = minecraft.f_91073_ != null && minecraft.f_91074_ != null;
    if (inLevel) renderLevel(partialTick);
    GuiGraphics graphics = new GuiGraphics(minecraft);
    if (inLevel) minecraft.gui.renderHud(graphics, partialTick);
    if (minecraft.screen != null) minecraft.screen.m_88315_(graphics, 0, 0, partialTick);
    minecraft.bufferSource().endBatch();
  }

  private void renderLevel(float partialTick) {
    LocalPlayer player = minecraft.f_91074_;
    mainCamera.setup(minecraft.f_91073_, player, minecraft.f_91066_.thirdPerson, false, partialTick);
    mainCamera.setFov(minecraft.f_91066_.fov);
    PoseStack pose = new PoseStack();
    Matrix4f projection = new Matrix4f();
    for (FrameHook hook : List.copyOf(CAMERA_HOOKS)) hook.run(mainCamera, pose, projection, partialTick);
    Quaternionf shake = pose.last().pose().getNormalizedRotation(new Quaternionf());
    Vector3f shakeAngles = shake.getEulerAnglesXYZ(new Vector3f());
    projection.setPerspective((float) Math.toRadians(mainCamera.getFov()),
        minecraft.m_91268_().getWidth() / (float) minecraft.m_91268_().getHeight(), 0.05F, 1024F);
    pose.mulPose(Axis.ZP.rotationDegrees(mainCamera.getRoll()));
    pose.mulPose(Axis.XP.rotationDegrees(mainCamera.getXRot()));
    pose.mulPose(Axis.YP.rotationDegrees(mainCamera.getYRot() + 180F));
    RenderSystem.setMatrices(pose.last().pose(), projection);
    RenderSystem.setShaderGameTime(minecraft.f_91073_.m_46467_(), partialTick);
    RenderSystem.record("camera " + mainCamera + (shakeAngles.lengthSquared() > 1e-10F ? String.format(Locale.ROOT,
        " shake=(%.2f, %.2f, %.2f)", Math.toDegrees(shakeAngles.x), Math.toDegrees(shakeAngles.y),
        Math.toDegrees(shakeAngles.z)) : ""));
    minecraft.levelRenderer.renderLevel(pose, partialTick, mainCamera, projection);
    for (FrameHook hook : List.copyOf(LEVEL_HOOKS)) hook.run(mainCamera, pose, projection, partialTick);
    RenderSystem.setMatrices(new Matrix4f(), projection);
    renderItemInHand(partialTick);
  }

  /**
   * First person only, in view space (identity model-view, as the game draws the hand): the held item, or the bare arm
   * posed by the player model (as the game's hand renderer does).
   */
  private void renderItemInHand(float partialTick) {
    if (minecraft.f_91066_.thirdPerson || minecraft.f_91066_.hideGui) return;
    for (BooleanSupplier hider : List.copyOf(HAND_HIDERS)) {
      if (hider.getAsBoolean()) {
        RenderSystem.record("hand hidden");
        return;
      }
    }
    LocalPlayer player = minecraft.f_91074_;
    ItemStack stack = player.m_21205_();
    PoseStack pose = new PoseStack();
    pose.translate(0.56F, -0.52F, -0.72F);
    if (stack.m_41619_()) {
      handModel.m_6973_(player, 0F, 0F, 0F, 0F, 0F);
      RenderSystem.record("hand arm rightArm=" + handModel.rightArm);
    } else {
      minecraft.m_91291_().renderStatic(stack, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, pose, minecraft.bufferSource());
    }
  }
}
