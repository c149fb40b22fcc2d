/* Stand-in for the game's class net.minecraft.world.phys.Vec3: an immutable double vector (plain; not the game). */
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;

/**
 * Every operation builds a new vector and leaves this one unchanged. Each coordinate is stored
 * twice, under its plain name and an f_ name, and each m_ method only forwards to its named twin.
 * normalize, directionFromRotation, equals, hashCode and toString give the game's results.
 */
public class Vec3 implements Position {
  public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
  public static final Vec3 f_82478_ = ZERO;

  public final double x;
  public final double y;
  public final double z;
  public final double f_82479_;
  public final double f_82480_;
  public final double f_82481_;

  public Vec3(double x, double y, double z) {
    this.x = this.f_82479_ = x;
    this.y = this.f_82480_ = y;
    this.z = this.f_82481_ = z;
  }

  public static Vec3 atCenterOf(Vec3i v) {
    return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5);
  }

  public static Vec3 m_82512_(Vec3i v) {
    return atCenterOf(v);
  }

  /** The unit look vector for a pitch and yaw in degrees, as the game computes it. */
  public static Vec3 directionFromRotation(float xRot, float yRot) {
    float cy = Mth.cos(-yRot * Mth.DEG_TO_RAD - Mth.PI);
    float sy = Mth.sin(-yRot * Mth.DEG_TO_RAD - Mth.PI);
    float cx = -Mth.cos(-xRot * Mth.DEG_TO_RAD);
    float sx = Mth.sin(-xRot * Mth.DEG_TO_RAD);
    return new Vec3(sy * cx, sx, cy * cx);
  }

  @Override
  public double x() {
    return x;
  }

  @Override
  public double y() {
    return y;
  }

  @Override
  public double z() {
    return z;
  }

  public Vec3 add(double dx, double dy, double dz) {
    return new Vec3(x + dx, y + dy, z + dz);
  }

  public Vec3 m_82520_(double dx, double dy, double dz) {
    return add(dx, dy, dz);
  }

  public Vec3 add(Vec3 v) {
    return add(v.x, v.y, v.z);
  }

  public Vec3 m_82549_(Vec3 v) {
    return add(v);
  }

  public Vec3 subtract(Vec3 v) {
    return add(-v.x, -v.y, -v.z);
  }

  public Vec3 m_82546_(Vec3 v) {
    return subtract(v);
  }

  public Vec3 scale(double f) {
    return new Vec3(x * f, y * f, z * f);
  }

  public Vec3 m_82490_(double f) {
    return scale(f);
  }

  public Vec3 multiply(double fx, double fy, double fz) {
    return new Vec3(x * fx, y * fy, z * fz);
  }

  public Vec3 m_82542_(double fx, double fy, double fz) {
    return multiply(fx, fy, fz);
  }

  public double dot(Vec3 v) {
    return x * v.x + y * v.y + z * v.z;
  }

  public double m_82526_(Vec3 v) {
    return dot(v);
  }

  public Vec3 cross(Vec3 v) {
    return new Vec3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
  }

  public Vec3 m_82537_(Vec3 v) {
    return cross(v);
  }

  public double length() {
    return Math.sqrt(lengthSqr());
  }

  public double m_82553_() {
    return length();
  }

  public double lengthSqr() {
    return x * x + y * y + z * z;
  }

  public double m_82556_() {
    return lengthSqr();
  }

  /** Zero when shorter than 1.0E-4, as the game does. */
  public Vec3 normalize() {
    double len = length();
    return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
  }

  public Vec3 m_82541_() {
    return normalize();
  }

  public double distanceTo(Vec3 v) {
    return Math.sqrt(distanceToSqr(v));
  }

  public double m_82554_(Vec3 v) {
    return distanceTo(v);
  }

  public double distanceToSqr(Vec3 v) {
    double dx = v.x - x;
    double dy = v.y - y;
    double dz = v.z - z;
    return dx * dx + dy * dy + dz * dz;
  }

  public Vec3 lerp(Vec3 to, double delta) {
    return new Vec3(Mth.lerp(delta, x, to.x), Mth.lerp(delta, y, to.y), Mth.lerp(delta, z, to.z));
  }

  public Vec3 m_165921_(Vec3 to, double delta) {
    return lerp(to, delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ", " + z + ")";
  }
}
