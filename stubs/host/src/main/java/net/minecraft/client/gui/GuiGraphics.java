/*
 * Stand-in for the game's class net.minecraft.client.gui.GuiGraphics: the HUD drawing calls, recorded on the frame (plain;
 * not the game). Positions are given after the pose transform, in GUI pixels; colours as #AARRGGBB. Line formats:
 * `fill (x1, y1)-(x2, y2) #AARRGGBB` and `text "..." at (x, y) #AARRGGBB [scale s] [shadow]`.
 */
package net.minecraft.client.gui;

import java.util.Locale;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
  private final Minecraft minecraft;
  private final PoseStack pose = new PoseStack();

  public GuiGraphics(Minecraft minecraft) {
    this.minecraft = minecraft;
  }

  public PoseStack m_280168_() {
    return pose();
  }

  public PoseStack pose() {
    return pose;
  }

  public int m_280182_() {
    return guiWidth();
  }

  public int guiWidth() {
    return minecraft.m_91268_().m_85445_();
  }

  public int m_280206_() {
    return guiHeight();
  }

  public int guiHeight() {
    return minecraft.m_91268_().m_85446_();
  }

  public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    fill(x1, y1, x2, y2, color);
  }

  /** Fills a rectangle; corners are ordered as the game orders them. */
  public void fill(int x1, int y1, int x2, int y2, int color) {
    Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2));
    Vector3f b = at(Math.max(x1, x2), Math.max(y1, y2));
    RenderSystem.record(String.format(Locale.ROOT, "fill (%s, %s)-(%s, %s) #%08X", num(a.x), num(a.y), num(b.x), num(b.y),
        color));
  }

  public void m_280137_(Font font, String text, int x, int y, int color) {
    drawCenteredString(font, text, x, y, color);
  }

  public void drawCenteredString(Font font, String text, int x, int y, int color) {
    drawString(font, text, x - font.width(text) / 2, y, color, true);
  }

  public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
    return drawString(font, text, x, y, color, shadow);
  }

  /** Draws a line of text; returns the x after it, as the game does. A colour with almost no alpha is drawn opaque. */
  public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
    if (text == null) return 0;
    if ((color & 0xFC000000) == 0) color |= 0xFF000000;
    Vector3f p = at(x, y);
    float scale = pose.last().pose().getScale(new Vector3f()).x;
    RenderSystem.record(String.format(Locale.ROOT, "text \"%s\" at (%s, %s) #%08X%s%s", text, num(p.x), num(p.y), color,
        Math.abs(scale - 1F) > 1e-4F ? " scale " + num(scale) : "", shadow ? " shadow" : ""));
    return x + font.width(text) + (shadow ? 1 : 0);
  }

  /** Draws an item in a 16x16 GUI slot through the item renderer. */
  public void renderItem(ItemStack stack, int x, int y) {
    if (stack.m_41619_()) return;
    pose.pushPose();
    pose.translate(x + 8F, y + 8F, 150F);
    pose.scale(16F, -16F, 16F);
    minecraft.m_91291_().renderStatic(stack, ItemDisplayContext.GUI, pose, minecraft.bufferSource());
    pose.popPose();
  }

  private Vector3f at(float x, float y) {
    Matrix4f m = pose.last().pose();
    return m.transformPosition(new Vector3f(x, y, 0F));
  }

  private static String num(float v) {
    return Math.abs(v - Math.round(v)) < 1e-3F ? Integer.toString(Math.round(v)) : String.format(Locale.ROOT, "%.1f", v);
  }
}
