/* Stand-in for the game's class net.minecraft.world.level.ClipContext: a ray and which blocks stop it (plain; no fluids here; not the game). */
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
  private final Vec3 from;
  private final Vec3 to;
  private final Block block;
  private final Fluid fluid;
  private final Entity entity;

  public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
    this.from = from;
    this.to = to;
    this.block = block;
    this.fluid = fluid;
    this.entity = entity;
  }

  public Vec3 getFrom() {
    return from;
  }

  public Vec3 getTo() {
    return to;
  }

  public Entity getEntity() {
    return entity;
  }

  /** Whether this block stops the ray. */
  public boolean counts(BlockState state) {
    return block == Block.COLLIDER ? state.blocksMotion() : !state.isAir();
  }

  public enum Block {
    COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
  }

  public enum Fluid {
    NONE, SOURCE_ONLY, ANY, WATER
  }
}
