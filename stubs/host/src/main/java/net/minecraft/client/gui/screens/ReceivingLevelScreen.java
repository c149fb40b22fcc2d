/*
 * Stand-in for the game's class net.minecraft.client.gui.screens.ReceivingLevelScreen: the loading screen shown after a
 * respawn into another dimension (plain; not the game). Mixin target of both branches: m_88315_ / render; the host calls
 * m_88315_. It closes on its second tick: by then the stand-in level is ready (nothing streams in).
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
  private int ticks;

  public ReceivingLevelScreen() {
    super(Component.m_237113_("Loading terrain..."));
  }

  @Override
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    render(graphics, mouseX, mouseY, partialTick);
  }

  /** The dirt background and the title in the middle. */
  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF3F2A1D);
    graphics.drawCenteredString(minecraft.f_91062_, title.getString(), width / 2, height / 2 - 50, 0xFFFFFF);
  }

  @Override
  public void tick() {
    if (++ticks >= 2) onClose();
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
