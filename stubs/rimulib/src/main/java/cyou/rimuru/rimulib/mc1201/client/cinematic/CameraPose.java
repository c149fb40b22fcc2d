/*
 * Replacement of the maker's library record cyou.rimuru.rimulib.mc1201.client.cinematic.CameraPose: where the cutscene
 * camera is and what it looks at (written from the mod's callers). Yaw and pitch follow the game's convention (yaw 0
 * looks south, +z; pitch > 0 looks down). The shared cutscene code reads and blends it as a version-neutral
 * PoseModel.
 */
package cyou.rimuru.rimulib.mc1201.client.cinematic;

import cyou.rimuru.rimulib.common.PoseModel;

import net.minecraft.world.phys.Vec3;

public record CameraPose(Vec3 position, Vec3 focus, float fovDegrees, float rollDegrees)
    implements PoseModel<CameraPose> {
  public float yaw() {
    Vec3 d = focus.m_82546_(position);
    return (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
  }

  public float pitch() {
    Vec3 d = focus.m_82546_(position);
    double flat = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
    return (float) Math.toDegrees(-Math.atan2(d.f_82480_, flat));
  }

  /** The pose {@code w} of the way from this one to {@code to}. */
  public CameraPose lerp(CameraPose to, float w) {
    return new CameraPose(position.m_165921_(to.position, w), focus.m_165921_(to.focus, w),
        fovDegrees + (to.fovDegrees - fovDegrees) * w, rollDegrees + (to.rollDegrees - rollDegrees) * w);
  }
}
