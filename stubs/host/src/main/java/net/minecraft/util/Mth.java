/* Stand-in for the game's class net.minecraft.util.Mth: the math helpers used (plain; not the game). */
package net.minecraft.util;

public final class Mth {
  private Mth() {}

  public static final float PI = (float) Math.PI;
  public static final float TWO_PI = (float) (Math.PI * 2.0);
  public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
  public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

  /**
   * Exact Math.sin and Math.cos; the game's Mth.sin and cos read a precomputed table, so their
   * results can differ slightly from these.
   */
  public static float sin(float a) {
    return (float) Math.sin(a);
  }

  public static float m_14031_(float a) {
    return sin(a);
  }

  public static float cos(float a) {
    return (float) Math.cos(a);
  }

  public static int floor(double v) {
    return (int) Math.floor(v);
  }

  public static int m_14107_(double v) {
    return floor(v);
  }

  public static long lfloor(double v) {
    return (long) Math.floor(v);
  }

  public static int ceil(double v) {
    return (int) Math.ceil(v);
  }

  public static int m_14165_(double v) {
    return ceil(v);
  }

  public static float clamp(float v, float min, float max) {
    return v < min ? min : Math.min(v, max);
  }

  public static float m_14036_(float v, float min, float max) {
    return clamp(v, min, max);
  }

  public static double clamp(double v, double min, double max) {
    return v < min ? min : Math.min(v, max);
  }

  public static double m_14008_(double v, double min, double max) {
    return clamp(v, min, max);
  }

  public static float lerp(float delta, float start, float end) {
    return start + delta * (end - start);
  }

  public static float m_14179_(float delta, float start, float end) {
    return lerp(delta, start, end);
  }

  public static double lerp(double delta, double start, double end) {
    return start + delta * (end - start);
  }

  public static double m_14139_(double delta, double start, double end) {
    return lerp(delta, start, end);
  }

  public static float abs(float v) {
    return Math.abs(v);
  }

  public static int abs(int v) {
    return Math.abs(v);
  }

  public static double frac(double v) {
    return v - lfloor(v);
  }
}
