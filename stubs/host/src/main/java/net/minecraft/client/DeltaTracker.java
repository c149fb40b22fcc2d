/* Stand-in for the game's interface net.minecraft.client.DeltaTracker (1.21): the frame's partial tick (plain). */
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
  /** The partial tick; the stand-in never freezes ticks, so the flag changes nothing. */
  float getGameTimeDeltaPartialTick(boolean runsNormally);

  static DeltaTracker of(float partialTick) {
    return runsNormally -> partialTick;
  }
}
