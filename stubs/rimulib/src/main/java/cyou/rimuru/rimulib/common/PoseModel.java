/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.PoseModel (shared by the library's classes, not
 * one the mod calls): the version-neutral view of CameraPose (written from the mod's callers), through which the shared
 * cutscene code reads and blends the camera's poses. Yaw and pitch follow the game's convention (yaw 0 looks south, +z;
 * pitch > 0 looks down).
 */
package cyou.rimuru.rimulib.common;

import net.minecraft.world.phys.Vec3;

public interface PoseModel<P extends PoseModel<P>> {
  Vec3 position();

  float fovDegrees();

  float rollDegrees();

  float yaw();

  float pitch();

  /** The pose {@code w} of the way from this one to {@code to}. */
  P lerp(P to, float w);
}
