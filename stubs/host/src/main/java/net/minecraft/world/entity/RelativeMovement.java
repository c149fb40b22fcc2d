/* Stand-in for the game's enum net.minecraft.world.entity.RelativeMovement: teleport parts taken relative to the current ones (plain; not the game). */
package net.minecraft.world.entity;

public enum RelativeMovement {
  X, Y, Z, Y_ROT, X_ROT
}
