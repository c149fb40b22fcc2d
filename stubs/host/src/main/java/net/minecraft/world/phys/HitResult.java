/* Stand-in for the game's class net.minecraft.world.phys.HitResult: where a ray stopped (plain; not the game). */
package net.minecraft.world.phys;

public abstract class HitResult {
  protected final Vec3 location;

  protected HitResult(Vec3 location) {
    this.location = location;
  }

  public abstract Type getType();

  public Type m_6662_() {
    return getType();
  }

  public enum Type {
    MISS, BLOCK, ENTITY
  }
}
