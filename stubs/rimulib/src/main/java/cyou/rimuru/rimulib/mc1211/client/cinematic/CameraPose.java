/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1211.client.cinematic.CameraPose: where the cutscene
 * camera is and what it looks at (written from the mod's callers). Yaw and pitch follow the game's convention (yaw 0
 * looks south, +z; pitch > 0 looks down). The shared cutscene code reads and blends it as a version-neutral
 * PoseModel.
 */
package cyou.rimuru.rimulib.mc1211.client.cinematic;

import cyou.rimuru.rimulib.common.PoseModel;

import net.minecraft.world.phys.Vec3;

public record CameraPose(Vec3 position, Vec3 focus, float fovDegrees, float rollDegrees)
    implements PoseModel<CameraPose> {
  public float yaw() {
    Vec3 d = focus.subtract(position);
    return (float) Math.toDegrees(Math.atan2(-d.x, d.z));
  }

  public float pitch() {
    Vec3 d = focus.subtract(position);
    double flat = Math.sqrt(d.x * d.x + d.z * d.z);
    return (float) Math.toDegrees(-Math.atan2(d.y, flat));
  }

  /** The pose {@code w} of the way from this one to {@code to}. */
  public CameraPose lerp(CameraPose to, float w) {
    return new CameraPose(position.lerp(to.position, w), focus.lerp(to.focus, w),
        fovDegrees + (to.fovDegrees - fovDegrees) * w, rollDegrees + (to.rollDegrees - rollDegrees) * w);
  }
}
