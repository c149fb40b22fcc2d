/*
 * Stand-in for the game's class com.mojang.blaze3d.systems.RenderSystem: the model-view matrix and, stand-in only, the frame
 * recorder (plain; not the game). Nothing is drawn: GL, shader and buffer work is written as lines with record(String), and
 * the lines of the last finished frame are kept for Minecraft.frameReport().
 */
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public final class RenderSystem {
  private static final Matrix4f modelViewMatrix = new Matrix4f();
  private static final Matrix4f projectionMatrix = new Matrix4f();
  private static final List<String> current = new ArrayList<>();
  private static List<String> lastFrame = List.of();
  private static boolean inFrame;
  private static float shaderGameTime;

  private RenderSystem() {
  }

  public static Matrix4f getModelViewMatrix() {
    return modelViewMatrix;
  }

  public static Matrix4f getProjectionMatrix() {
    return projectionMatrix;
  }

  /** Stand-in only: the game renderer sets the frame's matrices. */
  public static void setMatrices(Matrix4f modelView, Matrix4f projection) {
    modelViewMatrix.set(modelView);
    projectionMatrix.set(projection);
  }

  /** The day cycle's position 0..1 that shaders get as GameTime. */
  public static float getShaderGameTime() {
    return shaderGameTime;
  }

  public static void setShaderGameTime(long gameTime, float partialTick) {
    shaderGameTime = ((gameTime % 24000L) + partialTick) / 24000F;
  }

  /** Stand-in only: logs one thing the current frame drew (outside a frame the line goes to the next frame). */
  public static void record(String line) {
    current.add(line);
  }

  /** Stand-in only: starts a frame; lines recorded between frames are kept at its start. */
  public static void beginFrame() {
    if (inFrame) endFrame();
    inFrame = true;
  }

  /** Stand-in only: ends the frame; its lines become the last frame's. */
  public static void endFrame() {
    lastFrame = List.copyOf(current);
    current.clear();
    inFrame = false;
  }

  /** Stand-in only: the lines of the last finished frame. */
  public static List<String> lastFrame() {
    return lastFrame;
  }
}
