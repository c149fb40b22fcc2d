/* Stand-in for the game's interface com.mojang.math.Axis: rotations about the unit axes as JOML quaternions (plain). */
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Each call builds a fresh JOML quaternion; the degree forms convert to radians, then call
 * rotation.
 */
@FunctionalInterface
public interface Axis {
  Axis XN = r -> new Quaternionf().rotationX(-r);
  Axis XP = r -> new Quaternionf().rotationX(r);
  Axis YN = r -> new Quaternionf().rotationY(-r);
  Axis YP = r -> new Quaternionf().rotationY(r);
  Axis ZN = r -> new Quaternionf().rotationZ(-r);
  Axis ZP = r -> new Quaternionf().rotationZ(r);
  Axis f_252529_ = XP;
  Axis f_252436_ = YP;
  Axis f_252403_ = ZP;

  static Axis of(Vector3f axis) {
    return r -> new Quaternionf().rotationAxis(r, axis);
  }

  Quaternionf rotation(float radians);

  default Quaternionf m_252977_(float degrees) {
    return rotationDegrees(degrees);
  }

  default Quaternionf rotationDegrees(float degrees) {
    return rotation((float) Math.toRadians(degrees));
  }
}
