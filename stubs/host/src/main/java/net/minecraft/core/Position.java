/* Stand-in for the game's interface net.minecraft.core.Position: a point (plain; not the game). */
package net.minecraft.core;

public interface Position {
  double x();

  double y();

  double z();
}
