/* Stand-in for the game's class net.minecraft.client.gui.screens.Screen: a full-screen view over the HUD (plain). */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
  protected final Component title;
  protected Minecraft minecraft;
  public int width;
  public int height;

  protected Screen(Component title) {
    this.title = title;
  }

  public void init(Minecraft minecraft, int width, int height) {
    this.minecraft = minecraft;
    this.width = width;
    this.height = height;
  }

  /** The host draws a screen through m_88315_, which calls render. */
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    render(graphics, mouseX, mouseY, partialTick);
  }

  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
  }

  public void tick() {
  }

  public boolean isPauseScreen() {
    return false;
  }

  public void onClose() {
    minecraft.m_91152_(null);
  }
}
