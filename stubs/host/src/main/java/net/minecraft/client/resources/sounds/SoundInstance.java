/* Stand-in for the game's interface net.minecraft.client.resources.sounds.SoundInstance: what a playing sound is (plain). */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The settings of a playing sound. It lacks the game's getDelay, getAttenuation and isRelative,
 * among other methods.
 */
public interface SoundInstance {
  static RandomSource m_235150_() {
    return createUnseededRandom();
  }

  static RandomSource createUnseededRandom() {
    return RandomSource.m_216335_(System.nanoTime());
  }

  ResourceLocation getLocation();

  SoundSource getSource();

  float getVolume();

  float getPitch();

  boolean isLooping();

  double getX();

  double getY();

  double getZ();

  enum Attenuation {
    NONE, LINEAR
  }
}
