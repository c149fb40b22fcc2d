/* Stand-in for Forge's class net.minecraftforge.client.event.RenderGuiEvent: around the HUD each frame (1.20.1). */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
  private final GuiGraphics guiGraphics;
  private final float partialTick;

  /**
   * Unlike Forge's RenderGuiEvent, no Window is taken, so there is no getWindow here.
   */
  protected RenderGuiEvent(GuiGraphics guiGraphics, float partialTick) {
    this.guiGraphics = guiGraphics;
    this.partialTick = partialTick;
  }

  public GuiGraphics getGuiGraphics() {
    return guiGraphics;
  }

  public float getPartialTick() {
    return partialTick;
  }

  public static class Pre extends RenderGuiEvent {
    public Pre(GuiGraphics guiGraphics, float partialTick) {
      super(guiGraphics, partialTick);
    }

    @Override
    public boolean isCancelable() {
      return true;
    }
  }

  public static class Post extends RenderGuiEvent {
    public Post(GuiGraphics guiGraphics, float partialTick) {
      super(guiGraphics, partialTick);
    }
  }
}
