/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.SubjectModel (shared by the library's classes,
 * not one the mod calls): the version-neutral body of Subject (written from the mod's callers), who a cutscene films.
 * The subject gives its feet, its target and the horizontal direction it faces; the eye, its right hand and framing
 * offsets follow from those.
 */
package cyou.rimuru.rimulib.common;

import net.minecraft.world.phys.Vec3;

public interface SubjectModel {
  /** A standing player's eye height above the feet. */
  double EYE_HEIGHT = 1.62D;

  Vec3 feet(float partialTick);

  Vec3 target();

  /** The direction the subject faces, horizontal. */
  Vec3 forward();

  default Vec3 eye(float partialTick) {
    return feet(partialTick).add(0.0D, EYE_HEIGHT, 0.0D);
  }

  /** The subject's right hand side, horizontal and of unit length (west when facing south). */
  default Vec3 right() {
    Vec3 f = forward();
    Vec3 r = new Vec3(-f.z, 0.0D, f.x);
    return r.lengthSqr() < 1.0E-12D ? new Vec3(-1.0D, 0.0D, 0.0D) : r.normalize();
  }

  /** base + right·r + up·u + forward·f. */
  default Vec3 frame(Vec3 base, double right, double up, double forward) {
    return base.add(right().scale(right)).add(0.0D, up, 0.0D).add(forward().scale(forward));
  }
}
