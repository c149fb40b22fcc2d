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
}
