/*
 * Stand-in for the game's class com.mojang.blaze3d.platform.Window: a fixed 854x480 window with the game's automatic GUI
 * scale (the largest that keeps 320x240 GUI pixels), so 427x240 GUI pixels (plain; no window opens).
 */
package com.mojang.blaze3d.platform;

public final class Window {
  private final int width;
  private final int height;
  private final int guiScale;

  public Window(int width, int height) {
    this.width = width;
    this.height = height;
    int scale = 1;
    while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
    this.guiScale = scale;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int m_85445_() {
    return getGuiScaledWidth();
  }

  public int getGuiScaledWidth() {
    return width / guiScale;
  }

  public int m_85446_() {
    return getGuiScaledHeight();
  }

  public int getGuiScaledHeight() {
    return height / guiScale;
  }
}
