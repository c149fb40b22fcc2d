/* Stand-in for the game's class net.minecraft.client.Options: the client settings the stand-in uses (plain; not the game). */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
  private final Map<SoundSource, Float> sourceVolumes = new EnumMap<>(SoundSource.class);
  /** F1: hides the HUD and the hand. */
  public boolean hideGui;
  /** F5: third person draws one's own player model instead of the hand. */
  public boolean thirdPerson;
  public int fov = 70;
  /** Every key mapping the game knows, mods' included. */
  public final List<KeyMapping> keyMappings = new ArrayList<>();

  public float m_92147_(SoundSource source) {
    return getSoundSourceVolume(source);
  }

  /** The slider value of a source, 1 unless changed. */
  public float getSoundSourceVolume(SoundSource source) {
    return sourceVolumes.getOrDefault(source, 1F);
  }

}
