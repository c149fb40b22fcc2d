/* Stand-in for the game's class net.minecraft.sounds.SoundEvents: the vanilla sounds used (plain; not the game). */
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only these few sounds; the game's SoundEvents defines every vanilla sound.
 */
public final class SoundEvents {
  private SoundEvents() {}

  public static final SoundEvent EMPTY = register("intentionally_empty");
  public static final SoundEvent f_271165_ = EMPTY;
  public static final SoundEvent STONE_BREAK = register("block.stone.break");
  public static final SoundEvent STONE_STEP = register("block.stone.step");
  public static final SoundEvent STONE_PLACE = register("block.stone.place");
  public static final SoundEvent STONE_HIT = register("block.stone.hit");
  public static final SoundEvent STONE_FALL = register("block.stone.fall");
  public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");
  public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode");

  private static SoundEvent register(String path) {
    SoundEvent e = SoundEvent.createVariableRangeEvent(new ResourceLocation(path));
    BuiltInRegistries.SOUND_EVENT.register(e.getLocation(), e);
    return e;
  }
}
