/* Stand-in for the game's class net.minecraft.world.entity.player.Abilities: what a player may do (plain; not the game). */
package net.minecraft.world.entity.player;

public class Abilities {
  public boolean invulnerable;
  /** Flying; two names, the host writes both and reads flying. */
  public boolean flying;
  public boolean f_35935_;
  public boolean mayfly;
  public boolean instabuild;
  public boolean mayBuild = true;
  private float flyingSpeed = 0.05F;
  private float walkingSpeed = 0.1F;

  public float getFlyingSpeed() {
    return flyingSpeed;
  }

  public void setFlyingSpeed(float speed) {
    this.flyingSpeed = speed;
  }

  public float getWalkingSpeed() {
    return walkingSpeed;
  }

  public void setWalkingSpeed(float speed) {
    this.walkingSpeed = speed;
  }
}
