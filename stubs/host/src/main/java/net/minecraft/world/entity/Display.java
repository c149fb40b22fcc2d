/* Stand-in for the game's class net.minecraft.world.entity.Display: display entities (text, item, block), which do not move by themselves (plain; not the game). */
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
  protected Display(EntityType<?> type, Level level) {
    super(type, level);
    this.noPhysics = this.f_19794_ = true;
  }

  @Override
  public void tick() {
  }

  public static class TextDisplay extends Display {
    private Component text = Component.empty();

    public TextDisplay(EntityType<?> type, Level level) {
      super(type, level);
    }

  }
}
