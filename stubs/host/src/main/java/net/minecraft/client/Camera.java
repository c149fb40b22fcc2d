/*
 * Stand-in for the game's class net.minecraft.client.Camera: where the view is and where it looks (plain; not the game).
 * setup() places it at the entity's eyes (or 4 blocks behind them in third person); the setters are public here so that
 * cutscenes can move it (the game reaches them through events and mixins). Angles in degrees.
 */
package net.minecraft.client;

import java.util.Locale;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
  private Vec3 position = Vec3.f_82478_;
  private float xRot;
  private float yRot;
  private float roll;
  private float fov = 70F;
  private final Quaternionf rotation = new Quaternionf();
  private Entity entity;
  private boolean detached;

  public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
    this.entity = entity;
    this.detached = detached;
    this.roll = 0F;
    setRotation(entity.m_146908_() + (mirror ? 180F : 0F), mirror ? -entity.m_146909_() : entity.m_146909_());
    setPosition(entity.m_20318_(partialTick).m_82520_(0.0, entity.m_20192_(), 0.0));
    if (detached) setPosition(position.m_82549_(getLookVector().m_82490_(-4.0)));
  }

  public void setPosition(Vec3 position) {
    this.position = position;
  }

  public void setRotation(float yRot, float xRot) {
    this.yRot = yRot;
    this.xRot = xRot;
    rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), (float) Math.toRadians(-roll));
  }

  /** Stand-in only: the roll a cutscene shot gives the view. */
  public void setRoll(float roll) {
    this.roll = roll;
    setRotation(yRot, xRot);
  }

  /** Stand-in only: the field of view a cutscene shot gives the view. */
  public void setFov(float fov) {
    this.fov = fov;
  }

  /** Stand-in only: a view away from the entity's eyes (a cutscene shot) draws the entity, as third person does. */
  public void setDetached(boolean detached) {
    this.detached = detached;
  }

  public Vec3 m_90583_() {
    return getPosition();
  }

  public Vec3 getPosition() {
    return position;
  }

  public float m_90589_() {
    return getXRot();
  }

  public float getXRot() {
    return xRot;
  }

  public float m_90590_() {
    return getYRot();
  }

  public float getYRot() {
    return yRot;
  }

  public float getRoll() {
    return roll;
  }

  public float getFov() {
    return fov;
  }

  /** The unit vector the camera looks along. */
  public Vec3 getLookVector() {
    Vector3f v = rotation.transform(new Vector3f(0F, 0F, 1F));
    return new Vec3(v.x, v.y, v.z);
  }

  public Entity getEntity() {
    return entity;
  }

  public boolean isDetached() {
    return detached;
  }

  @Override
  public String toString() {
    return String.format(Locale.ROOT, "pos=(%.2f, %.2f, %.2f) yaw=%.1f pitch=%.1f roll=%.1f fov=%.1f", position.f_82479_,
        position.f_82480_, position.f_82481_, yRot, xRot, roll, fov);
  }
}
