/* Stand-in for the game's class com.mojang.blaze3d.vertex.PoseStack: a stack of JOML pose matrices (plain; not the game). */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
  private final Deque<Pose> poses = new ArrayDeque<>();

  public PoseStack() {
    poses.add(new Pose(new Matrix4f(), new Matrix3f()));
  }

  public void m_252880_(float x, float y, float z) {
    translate(x, y, z);
  }

  public void translate(float x, float y, float z) {
    poses.getLast().pose.translate(x, y, z);
  }

  public void m_85841_(float x, float y, float z) {
    scale(x, y, z);
  }

  public void scale(float x, float y, float z) {
    Pose p = poses.getLast();
    p.pose.scale(x, y, z);
    if (x == y && y == z) {
      if (x < 0) p.normal.scale(-1);
    } else {
      // Unlike the game, which also multiplies these factors by the inverse cube root of their
      // product, the stub scales the normal matrix by the plain reciprocals.
      p.normal.scale(1 / x, 1 / y, 1 / z);
    }
  }

  public void m_252781_(Quaternionf q) {
    mulPose(q);
  }

  public void mulPose(Quaternionf q) {
    Pose p = poses.getLast();
    p.pose.rotate(q);
    p.normal.rotate(q);
  }

  public void m_85836_() {
    pushPose();
  }

  public void pushPose() {
    Pose p = poses.getLast();
    poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
  }

  public void m_85849_() {
    popPose();
  }

  public void popPose() {
    if (poses.size() == 1) throw new IllegalStateException("PoseStack underflow");
    poses.removeLast();
  }

  public Pose m_85850_() {
    return last();
  }

  public Pose last() {
    return poses.getLast();
  }

  public static final class Pose {
    final Matrix4f pose;
    final Matrix3f normal;

    Pose(Matrix4f pose, Matrix3f normal) {
      this.pose = pose;
      this.normal = normal;
    }

    public Matrix4f m_252922_() {
      return pose();
    }

    public Matrix4f pose() {
      return pose;
    }

  }
}
