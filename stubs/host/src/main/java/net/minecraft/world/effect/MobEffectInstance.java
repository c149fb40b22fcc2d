/* Stand-in for the game's class net.minecraft.world.effect.MobEffectInstance: an effect on an entity with duration and level (plain; not the game). */
package net.minecraft.world.effect;

public class MobEffectInstance {
  private final MobEffect effect;
  private int duration;
  private int amplifier;
  private boolean ambient;
  private boolean visible;
  private boolean showIcon;

  public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
    this.effect = effect;
    this.duration = duration;
    this.amplifier = amplifier;
    this.ambient = ambient;
    this.visible = visible;
    this.showIcon = showIcon;
  }

  public MobEffectInstance(MobEffectInstance other) {
    this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
  }

  public MobEffect getEffect() {
    return effect;
  }

  public int getDuration() {
    return duration;
  }

  public int getAmplifier() {
    return amplifier;
  }

  /** Merges a new application: a higher level replaces, the same level extends to the longer duration. */
  public boolean update(MobEffectInstance other) {
    boolean changed = false;
    if (other.amplifier > amplifier) {
      amplifier = other.amplifier;
      duration = other.duration;
      changed = true;
    } else if (other.amplifier == amplifier && other.duration > duration) {
      duration = other.duration;
      changed = true;
    }
    if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
      ambient = other.ambient;
      visible = other.visible;
      showIcon = other.showIcon;
      changed = true;
    }
    return changed;
  }

  /** Counts one tick down; false once the effect has run out. */
  public boolean tick() {
    if (duration > 0) duration--;
    return duration > 0;
  }

  @Override
  public String toString() {
    return effect.getDescriptionId() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
  }
}
