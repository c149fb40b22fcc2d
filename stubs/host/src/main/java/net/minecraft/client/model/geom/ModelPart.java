/*
 * Stand-in for the game's class net.minecraft.client.model.geom.ModelPart: a part's rotation in radians (plain; not the
 * game). The 1.20.1 fields (f_104203_/4_/5_) and the 1.21.1 ones (xRot/yRot/zRot) are separate storage; each branch
 * touches its own, the model sets both, and the renderer reads back whichever was changed since.
 */
package net.minecraft.client.model.geom;

import java.util.Locale;

public final class ModelPart {
  public float f_104203_;
  public float f_104204_;
  public float f_104205_;
  public float xRot;
  public float yRot;
  public float zRot;
  private float setX;
  private float setY;
  private float setZ;

  /** Sets both names of each rotation. */
  public void setRotation(float x, float y, float z) {
    f_104203_ = xRot = setX = x;
    f_104204_ = yRot = setY = y;
    f_104205_ = zRot = setZ = z;
  }

  public float pitch() {
    return xRot != setX ? xRot : f_104203_;
  }

  public float yaw() {
    return yRot != setY ? yRot : f_104204_;
  }

  public float roll() {
    return zRot != setZ ? zRot : f_104205_;
  }

  /** The rotation in degrees, as the frame report shows it. */
  @Override
  public String toString() {
    return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", Math.toDegrees(pitch()), Math.toDegrees(yaw()),
        Math.toDegrees(roll()));
  }
}
