/* Stand-in for the game's interface net.minecraft.world.item.TooltipFlag: normal or advanced tooltips (plain; not the game). */
package net.minecraft.world.item;

public interface TooltipFlag {
  Default NORMAL = new Default(false, false);
  Default ADVANCED = new Default(true, false);

  boolean isCreative();

  record Default(boolean advanced, boolean creative) implements TooltipFlag {
    @Override
    public boolean isCreative() {
      return creative;
    }
  }
}
