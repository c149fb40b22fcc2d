/*
 * Stand-in for the game's class net.minecraft.client.gui.Gui: the HUD (plain; not the game): crosshair and the held item
 * in the hotbar. 1.20.1: m_280421_(GuiGraphics, float) is Forge's HUD with RenderGuiEvent.Pre (cancelable) and Post around
 * the drawing; 1.21.1: render(GuiGraphics, DeltaTracker), the mixin target, draws without events.
 */
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLLoader;

public class Gui {
  protected final Minecraft minecraft;

  public Gui(Minecraft minecraft) {
    this.minecraft = minecraft;
  }

  /** Stand-in only: the HUD the way the running version draws it (1.21: render; 1.20.1: m_280421_ with Forge's events). */
  public void renderHud(GuiGraphics graphics, float partialTick) {
    if (FMLLoader.versionInfo().mcVersion().startsWith("1.21")) {
      render(graphics, minecraft.getTimer());
    } else {
      m_280421_(graphics, partialTick);
    }
  }

  public void m_280421_(GuiGraphics graphics, float partialTick) {
    if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, partialTick))) return;
    render(graphics, DeltaTracker.of(partialTick));
    MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
  }

  public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
    LocalPlayer player = minecraft.f_91074_;
    if (minecraft.f_91066_.hideGui || player == null) return;
    int w = graphics.guiWidth();
    int h = graphics.guiHeight();
    graphics.fill(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
    graphics.fill(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
    graphics.fill(w / 2 - 91, h - 22, w / 2 + 91, h, 0x80000000);
    graphics.renderItem(player.m_21205_(), w / 2 - 88, h - 19);
  }
}
