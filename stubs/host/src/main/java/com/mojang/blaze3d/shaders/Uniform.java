/*
 * Stand-in for the game's class com.mojang.blaze3d.shaders.Uniform: a shader uniform's values (plain; nothing is uploaded).
 * Each set is recorded on the frame as `uniform <shader>.<name> = v1, v2, ...`.
 */
package com.mojang.blaze3d.shaders;

import java.util.Locale;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;

public class Uniform {
  private final String shader;
  private final String name;
  private final String type;
  private float[] values;

  public Uniform(String shader, String name, String type, float[] values) {
    this.shader = shader;
    this.name = name;
    this.type = type;
    this.values = values.clone();
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public float[] values() {
    return values.clone();
  }

  public void set(float... v) {
    values = v.clone();
    RenderSystem.record("uniform " + shader + "." + name + " = " + valuesText());
  }

  public void set(Matrix4f m) {
    set(m.get(new float[16]));
  }

  /** The values as the frame report shows them. */
  public String valuesText() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < values.length; i++) b.append(i == 0 ? "" : ", ").append(String.format(Locale.ROOT, "%.4g", values[i]));
    return b.toString();
  }
}
