/* Stand-in for the game's class net.minecraft.world.level.block.SoundType: the sounds of a block (plain; not the game). */
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
  public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_BREAK, SoundEvents.STONE_STEP,
      SoundEvents.STONE_PLACE, SoundEvents.STONE_HIT, SoundEvents.STONE_FALL);

  public final float volume;
  public final float pitch;
  /**
   * The five sounds are stored here but lack the getters the game's class has.
   */
  private final SoundEvent breakSound;
  private final SoundEvent stepSound;
  private final SoundEvent placeSound;
  private final SoundEvent hitSound;
  private final SoundEvent fallSound;

  public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
      SoundEvent hitSound, SoundEvent fallSound) {
    this.volume = volume;
    this.pitch = pitch;
    this.breakSound = breakSound;
    this.stepSound = stepSound;
    this.placeSound = placeSound;
    this.hitSound = hitSound;
    this.fallSound = fallSound;
  }

  public float getVolume() {
    return volume;
  }

  public float getPitch() {
    return pitch;
  }

}
