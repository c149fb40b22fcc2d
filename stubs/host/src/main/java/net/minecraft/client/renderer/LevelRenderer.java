/*
 * Stand-in for the game's class net.minecraft.client.renderer.LevelRenderer: the level part of a frame (plain; nothing is
 * drawn). It records the sky settings of the level's DimensionSpecialEffects (`sky <id> type=... fog=(r, g, b) foggy=...`),
 * each player it would draw with the arm pose its model ends up with after setupAnim
 * (`player <name> id=<id> rightArm=(x, y, z) leftArm=(x, y, z)`, degrees), the other entities near the camera, and the
 * live particles by type.
 */
package net.minecraft.client.renderer;

import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class LevelRenderer {
  /** How far entities are drawn from the camera, in blocks. */
  public static final double ENTITY_RANGE = 128.0;
  private final Minecraft minecraft;
  private final PlayerModel<Player> playerModel = new PlayerModel<>(false);

  public LevelRenderer(Minecraft minecraft) {
    this.minecraft = minecraft;
  }

  public void renderLevel(PoseStack pose, float partialTick, Camera camera, Matrix4f projection) {
    ClientLevel level = minecraft.f_91073_;
    Vec3 cam = camera.getPosition();
    DimensionSpecialEffects effects = level.effects();
    Vec3 fog = effects.m_5927_(new Vec3(0.75, 0.85, 1.0), 1F);
    RenderSystem.record(String.format(Locale.ROOT, "sky %s type=%s fog=(%.2f, %.2f, %.2f) foggy=%s clouds=%s",
        level.m_46472_().location(), effects.skyType().name().toLowerCase(Locale.ROOT), fog.f_82479_, fog.f_82480_,
        fog.f_82481_, effects.m_5781_((int) Math.floor(cam.f_82479_), (int) Math.floor(cam.f_82481_)),
        effects.getCloudHeight()));
    int others = 0;
    for (Entity entity : level.entitiesForRendering()) {
      if (entity.m_20182_().m_82554_(cam) > ENTITY_RANGE) continue;
      if (entity instanceof Player player) {
        if (player == camera.getEntity() && !camera.isDetached()) continue;
        renderPlayer(player, partialTick);
      } else {
        others++;
      }
    }
    if (others > 0) RenderSystem.record("entities " + others);
    Map<String, Integer> particles = minecraft.particleEngine.countByType();
    if (!particles.isEmpty()) RenderSystem.record("particles " + particles);
  }

  /** Poses the player model as the game's player renderer does (walk, age, head) and records the arms. */
  private void renderPlayer(Player player, float partialTick) {
    Vec3 motion = player.m_20184_();
    float speed = (float) Math.min(1.0, Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) * 4.0);
    float age = player.tickCount + partialTick;
    playerModel.m_6973_(player, age * 0.6F * speed, speed, age, 0F, player.m_146909_());
    RenderSystem.record("player " + player.m_7755_().getString() + " id=" + player.m_19879_() + " rightArm="
        + playerModel.rightArm + " leftArm=" + playerModel.leftArm);
  }
}
