/*
 * Stand-in for the game's class net.minecraft.world.entity.Entity: id and UUID, level, position with
 * previous position, rotation, motion, box, ground contact, block collision (full cubes), fall
 * distance, vehicles and passengers, removal, names and ray picks. SRG names call the official ones;
 * the host calls the SRG names (plain; not the game).
 */
package net.minecraft.world.entity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
  private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
  private static final double EPS = 1.0E-7;

  private final EntityType<?> type;
  private Level level;
  private int id = ENTITY_COUNTER.incrementAndGet();
  protected UUID uuid;
  protected final RandomSource random = RandomSource.create();
  private double x;
  private double y;
  private double z;
  public double xo;
  public double yo;
  public double zo;
  private float yRot;
  private float xRot;
  public float yRotO;
  public float xRotO;
  private Vec3 deltaMovement = Vec3.ZERO;
  private AABB bb;
  protected boolean onGround;
  public boolean horizontalCollision;
  public boolean verticalCollision;
  /** Velocity changed by the server (the game then sends it); two names, kept apart. */
  public boolean hurtMarked;
  public boolean f_19864_;
  /** No block collision; two names, the host writes both and reads noPhysics. */
  public boolean noPhysics;
  public boolean f_19794_;
  public float fallDistance;
  public int tickCount;
  public int invulnerableTime;
  private boolean invulnerable;
  private boolean noGravity;
  private boolean shiftKeyDown;
  private Component customName;
  private RemovalReason removalReason;
  private Entity vehicle;
  private final List<Entity> passengers = new ArrayList<>();

  public Entity(EntityType<?> type, Level level) {
    this.type = type;
    this.level = level;
    this.uuid = new UUID(random.nextLong() & 0xFFFFFFFFFFFF0FFFL | 0x4000L, random.nextLong() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
    setPos(0.0, 0.0, 0.0);
  }

  // --- identity ---

  public EntityType<?> getType() {
    return type;
  }

  public int getId() {
    return id;
  }

  public int m_19879_() {
    return getId();
  }

  public void setId(int id) {
    this.id = id;
  }

  public UUID getUUID() {
    return uuid;
  }

  public UUID m_20148_() {
    return getUUID();
  }

  public Level level() {
    return level;
  }

  public Level m_9236_() {
    return level();
  }

  protected void setLevel(Level level) {
    this.level = level;
  }

  public MinecraftServer getServer() {
    return level.getServer();
  }

  public RandomSource getRandom() {
    return random;
  }

  public RandomSource m_217043_() {
    return getRandom();
  }

  public DamageSources damageSources() {
    return level.damageSources();
  }

  public Component getName() {
    return customName != null ? customName : getTypeName();
  }

  public Component m_7755_() {
    return getName();
  }

  public Component getTypeName() {
    return type.getDescription();
  }

  public Component getDisplayName() {
    return m_7755_();
  }

  public void setCustomName(Component name) {
    this.customName = name;
  }

  public boolean hasCustomName() {
    return customName != null;
  }

  /** Does nothing for entities that are not players. */
  public void sendSystemMessage(Component message) {
  }

  /** A command source at this entity, with permission level 0 (players override). */
  public CommandSourceStack createCommandSourceStack() {
    return new CommandSourceStack(this, position(), level instanceof ServerLevel s ? s : null, 0,
        m_7755_().getString(), getServer());
  }

  public CommandSourceStack m_20203_() {
    return createCommandSourceStack();
  }

  // --- position and rotation ---

  public double getX() {
    return x;
  }

  public double m_20185_() {
    return getX();
  }

  public double getY() {
    return y;
  }

  public double m_20186_() {
    return getY();
  }

  public double getZ() {
    return z;
  }

  public double m_20189_() {
    return getZ();
  }

  public Vec3 position() {
    return new Vec3(x, y, z);
  }

  public Vec3 m_20182_() {
    return position();
  }

  public int getBlockX() {
    return Mth.floor(x);
  }

  public int getBlockY() {
    return Mth.floor(y);
  }

  public int m_146904_() {
    return getBlockY();
  }

  public int getBlockZ() {
    return Mth.floor(z);
  }

  public BlockPos blockPosition() {
    return BlockPos.containing(x, y, z);
  }

  /** Position between the last tick's and this tick's. */
  public Vec3 getPosition(float partialTick) {
    return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z));
  }

  public Vec3 m_20318_(float partialTick) {
    return getPosition(partialTick);
  }

  public float getEyeHeight() {
    return type.getHeight() * 0.85F;
  }

  public float m_20192_() {
    return getEyeHeight();
  }

  public double getEyeY() {
    return y + m_20192_();
  }

  public Vec3 getEyePosition() {
    return new Vec3(x, getEyeY(), z);
  }

  public Vec3 getEyePosition(float partialTick) {
    return getPosition(partialTick).add(0.0, m_20192_(), 0.0);
  }

  public void setPos(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
    float w = type.getWidth() / 2.0F;
    this.bb = new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
  }

  /** Moves without interpolation (the previous position is set too). */
  public void moveTo(double x, double y, double z, float yRot, float xRot) {
    setPos(x, y, z);
    this.xo = x;
    this.yo = y;
    this.zo = z;
    setYRot(yRot);
    setXRot(xRot);
    this.yRotO = this.yRot;
    this.xRotO = this.xRot;
  }

  public float getYRot() {
    return yRot;
  }

  public float m_146908_() {
    return getYRot();
  }

  public void setYRot(float yRot) {
    if (Float.isFinite(yRot)) this.yRot = yRot;
  }

  public float getXRot() {
    return xRot;
  }

  public float m_146909_() {
    return getXRot();
  }

  public void setXRot(float xRot) {
    if (Float.isFinite(xRot)) this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
  }

  public Vec3 getViewVector(float partialTick) {
    return Vec3.directionFromRotation(Mth.lerp(partialTick, xRotO, xRot), Mth.lerp(partialTick, yRotO, yRot));
  }

  public Vec3 m_20252_(float partialTick) {
    return getViewVector(partialTick);
  }

  public AABB getBoundingBox() {
    return bb;
  }

  public double distanceToSqr(Vec3 v) {
    return position().distanceToSqr(v);
  }

  // --- motion ---

  public Vec3 getDeltaMovement() {
    return deltaMovement;
  }

  public Vec3 m_20184_() {
    return getDeltaMovement();
  }

  public void setDeltaMovement(Vec3 motion) {
    this.deltaMovement = motion;
  }

  public void m_20256_(Vec3 motion) {
    setDeltaMovement(motion);
  }

  public void setDeltaMovement(double dx, double dy, double dz) {
    setDeltaMovement(new Vec3(dx, dy, dz));
  }

  public void m_20334_(double dx, double dy, double dz) {
    setDeltaMovement(dx, dy, dz);
  }

  public void markHurt() {
    hurtMarked = f_19864_ = true;
  }

  public boolean onGround() {
    return onGround;
  }

  public boolean m_20096_() {
    return onGround();
  }

  public void setOnGround(boolean onGround) {
    this.onGround = onGround;
  }

  public boolean isNoGravity() {
    return noGravity;
  }

  public void resetFallDistance() {
    this.fallDistance = 0.0F;
  }

  public void m_183634_() {
    resetFallDistance();
  }

  /**
   * Moves by the vector, stopped by blocks with collision (y first, then x, then z), sets the ground
   * and collision flags, counts fall distance and lands (fall damage for living entities).
   */
  public void move(Vec3 motion) {
    if (noPhysics) {
      setPos(x + motion.x, y + motion.y, z + motion.z);
      return;
    }
    // This stub treats each block whose state blocksMotion as a full cube and always resolves y,
    // then x, then z. The game uses collision shapes, steps up, collides with entities and the
    // world border, and resolves z before x when the z part is larger.
    AABB box = bb;
    double dy = collideAxis(box, motion.y, 1);
    box = box.move(0, dy, 0);
    double dx = collideAxis(box, motion.x, 0);
    box = box.move(dx, 0, 0);
    double dz = collideAxis(box, motion.z, 2);
    setPos(x + dx, y + dy, z + dz);
    horizontalCollision = dx != motion.x || dz != motion.z;
    verticalCollision = dy != motion.y;
    onGround = verticalCollision && motion.y < 0;
    if (onGround) {
      if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
      resetFallDistance();
    } else if (dy < 0) {
      fallDistance -= (float) dy;
    }
    Vec3 m = deltaMovement;
    setDeltaMovement(dx != motion.x ? 0 : m.x, verticalCollision ? 0 : m.y, dz != motion.z ? 0 : m.z);
  }

  /** The part of a move along one axis (0 x, 1 y, 2 z) that stays clear of collidable blocks. */
  private double collideAxis(AABB box, double d, int axis) {
    if (d == 0.0 || Math.abs(d) > 512.0) return d;
    double[] min = {box.minX, box.minY, box.minZ};
    double[] max = {box.maxX, box.maxY, box.maxZ};
    int a = (axis + 1) % 3;
    int b = (axis + 2) % 3;
    int a0 = Mth.floor(min[a] + EPS), a1 = Mth.floor(max[a] - EPS);
    int b0 = Mth.floor(min[b] + EPS), b1 = Mth.floor(max[b] - EPS);
    int[] cell = new int[3];
    if (d < 0) {
      for (int c = Mth.floor(min[axis] + EPS) - 1; c >= Mth.floor(min[axis] + d); c--) {
        if (solidLayer(cell, axis, c, a, a0, a1, b, b0, b1)) return Math.max(d, c + 1 - min[axis]);
      }
    } else {
      for (int c = Mth.ceil(max[axis] - EPS); c < max[axis] + d; c++) {
        if (solidLayer(cell, axis, c, a, a0, a1, b, b0, b1)) return Math.min(d, c - max[axis]);
      }
    }
    return d;
  }

  private boolean solidLayer(int[] cell, int axis, int c, int a, int a0, int a1, int b, int b0, int b1) {
    cell[axis] = c;
    for (int i = a0; i <= a1; i++) {
      for (int j = b0; j <= b1; j++) {
        cell[a] = i;
        cell[b] = j;
        if (level.getBlockState(new BlockPos(cell[0], cell[1], cell[2])).blocksMotion()) return true;
      }
    }
    return false;
  }

  /** Lands after a fall; only living entities take damage. */
  public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
    // The game's base method passes the fall on to each passenger before returning false; this
    // stub does not.
    return false;
  }

  // --- ticking ---

  public void tick() {
    baseTick();
  }

  /**
   * The game's base tick also handles fire, water, portals and a removed vehicle; this stub does
   * none of these.
   */
  public void baseTick() {
    xo = x;
    yo = y;
    zo = z;
    yRotO = yRot;
    xRotO = xRot;
    tickCount++;
    if (invulnerableTime > 0) invulnerableTime--;
    if (y < level.getMinBuildHeight() - 64) onBelowWorld();
  }

  protected void onBelowWorld() {
    discard();
  }

  /** The vehicle has moved: follow it (passengers do not move by themselves). */
  public void rideTick() {
    setDeltaMovement(Vec3.ZERO);
    tick();
    if (vehicle != null) vehicle.positionRider(this);
  }

  // --- damage and removal ---

  public boolean isInvulnerableTo(DamageSource source) {
    // The game also makes fire damage harmless to a fire-immune entity; this check lacks that
    // case.
    return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer();
  }

  /** Plain entities take no damage; living entities override. */
  public boolean hurt(DamageSource source, float amount) {
    if (isInvulnerableTo(source)) return false;
    markHurt();
    return false;
  }

  public boolean m_6469_(DamageSource source, float amount) {
    return hurt(source, amount);
  }

  public boolean isAlive() {
    return !isRemoved();
  }

  public boolean m_6084_() {
    return isAlive();
  }

  public boolean isRemoved() {
    return removalReason != null;
  }

  public boolean m_213877_() {
    return isRemoved();
  }

  public void remove(RemovalReason reason) {
    setRemoved(reason);
  }

  public void discard() {
    remove(RemovalReason.DISCARDED);
  }

  /** Marks the entity removed, drops its riders and vehicle and takes it out of its level. */
  public void setRemoved(RemovalReason reason) {
    // In the game, passengers are dropped whatever the reason, and the level callback still runs
    // when the entity was already removed. Here a second call does nothing, and passengers leave
    // only when the reason destroys the entity.
    if (removalReason != null) return;
    removalReason = reason;
    if (reason.shouldDestroy()) {
      ejectPassengers();
      stopRiding();
    }
    level.removeEntity(this);
  }

  public boolean isSpectator() {
    return false;
  }

  public boolean m_5833_() {
    return isSpectator();
  }

  public boolean isShiftKeyDown() {
    return shiftKeyDown;
  }

  public boolean m_6144_() {
    return isShiftKeyDown();
  }

  public void setShiftKeyDown(boolean down) {
    this.shiftKeyDown = down;
  }

  // --- riding ---

  public boolean startRiding(Entity vehicle) {
    // The game returns false when asked to ride the current vehicle again and checks whether the
    // vehicle accepts the rider; here the rider is detached and added again.
    if (vehicle == this || vehicle.vehicle == this || vehicle.level != level || vehicle.isRemoved()) return false;
    if (this.vehicle != null) stopRiding();
    this.vehicle = vehicle;
    vehicle.passengers.add(this);
    vehicle.positionRider(this);
    return true;
  }

  public void stopRiding() {
    if (vehicle != null) {
      Entity old = vehicle;
      vehicle = null;
      old.passengers.remove(this);
    }
  }

  public void m_8127_() {
    stopRiding();
  }

  public void ejectPassengers() {
    for (Entity p : List.copyOf(passengers)) p.stopRiding();
  }

  public boolean isPassenger() {
    return vehicle != null;
  }

  public boolean m_20159_() {
    return isPassenger();
  }

  public Entity getVehicle() {
    return vehicle;
  }

  public List<Entity> getPassengers() {
    return List.copyOf(passengers);
  }

  public Entity getRootVehicle() {
    Entity root = this;
    while (root.vehicle != null) root = root.vehicle;
    return root;
  }

  /** Same root vehicle (so also the vehicle of a rider, and the entity itself). */
  public boolean isPassengerOfSameVehicle(Entity other) {
    return getRootVehicle() == other.getRootVehicle();
  }

  public boolean m_20365_(Entity other) {
    return isPassengerOfSameVehicle(other);
  }

  public double getPassengersRidingOffset() {
    return type.getHeight() * 0.75;
  }

  public void positionRider(Entity passenger) {
    // The game adds the rider's own riding offset to this height; this stub leaves it out.
    passenger.setPos(x, y + getPassengersRidingOffset(), z);
  }

  // --- teleport and pick ---

  public void teleportTo(double x, double y, double z) {
    moveTo(x, y, z, yRot, xRot);
    for (Entity p : passengers) positionRider(p);
  }

  public void m_6021_(double x, double y, double z) {
    teleportTo(x, y, z);
  }

  /** Moves to a position, in another level too (the entity is taken out of one and put into the other). */
  public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
    double nx = relative.contains(RelativeMovement.X) ? this.x + x : x;
    double ny = relative.contains(RelativeMovement.Y) ? this.y + y : y;
    double nz = relative.contains(RelativeMovement.Z) ? this.z + z : z;
    float ny2 = relative.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot;
    float nx2 = relative.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot;
    if (target == level) {
      moveTo(nx, ny, nz, ny2, nx2);
      return true;
    }
    // The game moves an entity between levels by creating a fresh copy and removing this one as
    // CHANGED_DIMENSION; this stub moves the same object, keeping its id and UUID.
    stopRiding();
    ejectPassengers();
    level.removeEntity(this);
    setLevel(target);
    moveTo(nx, ny, nz, ny2, nx2);
    return target.addFreshEntity(this);
  }

  /** The block the eye looks at within the distance (blocks only), or a miss. */
  public HitResult pick(double distance, float partialTick, boolean hitFluids) {
    Vec3 eye = getEyePosition(partialTick);
    Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
    return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
        hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
  }

  public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
    return pick(distance, partialTick, hitFluids);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", l='" + level.dimension().location()
        + "', x=" + String.format("%.2f", x) + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
  }

  public enum RemovalReason {
    KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
    CHANGED_DIMENSION(false, false);

    private final boolean destroy;
    private final boolean save;

    RemovalReason(boolean destroy, boolean save) {
      this.destroy = destroy;
      this.save = save;
    }

    public boolean shouldDestroy() {
      return destroy;
    }

  }
}
