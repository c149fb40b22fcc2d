/*
 * Turns a landing point and spell tuning into a bowl-shaped cut and a timed capture of nearby
 * entities. The constructor fixes the radius, the lifted center and the per-column depths, and
 * orders the cut's chunks by distance from the center. tick preloads those chunks until
 * PULL_START_TICK, then advances the cut with a growing strength. Meanwhile entities are collected
 * into the orbits map, spiralled in and erased on arrival; survivors circle until RELEASE_TICK
 * throws them clear. The orbits map is the only state shared by collection, pulling and release.
 */
package cyou.rimuru.ton618.mc1211.hole;

import cyou.rimuru.rimulib.mc1211.api.CarveApi;
import cyou.rimuru.rimulib.mc1211.erase.ErasePolicy;
import cyou.rimuru.rimulib.mc1211.erase.Erasure;
import cyou.rimuru.rimulib.mc1211.skill.Tuning;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Carves the hole around the landing point with rimulib's {@link CarveApi.Cut}, pulls the
 * entities inside it into an orbit above the center and erases them when they arrive.
 * Entities that survive the erasure are thrown out beside the hole on release.
 */
public final class Devourer {
    /**
     * Radius in blocks at power 1; scaleRadius multiplies it by the power, so power 0.5 gives 200.
     */
    public static final float RADIUS_PER_POWER = 400.0F;

    /**
     * Phase ticks on the caller's counter: tick compares against them, and strengthAt ramps from
     * PULL_START_TICK to PULL_END_TICK and becomes unbounded at LIMIT_TICK.
     */
    public static final int PREPARE_TICK = 268;
    public static final int APPROACH_TICK = 330;
    public static final int PULL_START_TICK = 344;
    public static final int PULL_END_TICK = 392;
    public static final int LIMIT_TICK = 400;
    public static final int RELEASE_TICK = 428;
    public static final int FINISH_TICK = 470;
    public static final int END_TICK = 484;

    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, id("ton618"));
    private static final ResourceKey<DamageType> HIT_DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, id("ton618_hit"));
    private static final ErasePolicy ERASE_POLICY = ErasePolicy.unmake(DAMAGE_TYPE, HIT_DAMAGE_TYPE);
    /**
     * Added and removed through the two callbacks passed to streaming in the constructor.
     */
    private static final TicketType<ChunkPos> LANDING_TICKET = TicketType.create("ton618:landing",
            Comparator.comparingLong(ChunkPos::toLong));
    /**
     * Preload ticket added by loadChunks; its type is created with a 1200-tick lifespan, so these
     * tickets expire on their own instead of being removed here.
     */
    private static final TicketType<ChunkPos> LANDING_AHEAD_TICKET = TicketType.create("ton618:landing_ahead",
            Comparator.comparingLong(ChunkPos::toLong), 1200);
    /**
     * loadChunks adds at most this many tickets per call and never more than MAX_PRELOAD_CHUNKS in
     * total; at 48 per call the cap of 4225 is reached on the 89th call.
     */
    private static final int CHUNKS_PER_TICK = 48;
    private static final int MAX_PRELOAD_CHUNKS = 4225;
    /**
     * Lower bound on the pick range in findLandingSpot: a view distance of 10 chunks gives only
     * 160 blocks, so 192 is used.
     */
    private static final double MIN_PICK_RANGE = 192.0;
    private static final double FALLBACK_DISTANCE = 128.0;

    /** Radius of the hole for the given spell power. */
    public static double scaleRadius(float power) {
        // Infinite power yields an infinite radius, which is why Ton618Spell only builds a
        // Devourer when hasFinitePower holds.
        return RADIUS_PER_POWER * power;
    }

    /** Radius of the orbit above the center, also the base of its lift height. */
    public static double heightFor(double radius) {
        // Example: radius 300 gives 10 blocks; pullEntities circles survivors at 1.8 times this.
        return radius / 30.0;
    }

    /** The lifted center where drained entities converge. */
    public static Vec3 liftCenter(Vec3 emitter, double radius) {
        // For any positive radius the first term wins, since radius / 30 * 1.6 is about 0.053
        // times the radius; radius 300 puts the lifted center 21 blocks above the emitter.
        return emitter.add(0.0, Math.max(radius * 0.07, heightFor(radius) * 1.6), 0.0);
    }

    private final ServerLevel level;
    private final Vec3 center;
    private final double radius;
    private final float damage;
    private final Vec3 liftedCenter;
    private final int emitterY;
    private final CarveApi.Cut cut;
    private final List<ChunkPos> chunks;
    private int loadedChunks;
    /**
     * Entities being pulled, keyed by identity; filled by collectEntities, advanced and pruned by
     * pullEntities and emptied by release.
     */
    private final Map<Entity, Orbit> orbits = new IdentityHashMap<>();

    public Devourer(ServerLevel level, Vec3 center, Tuning tuning) {
        this.level = level;
        this.center = center;
        this.radius = scaleRadius(tuning.power());
        this.damage = tuning.damage();
        this.liftedCenter = liftCenter(center, this.radius);
        this.emitterY = Mth.floor(center.y);

        // One carve depth per block column (see carveDepth).
        cut = CarveApi.flatten(level, center, radius,
            (x, z) -> {
                // Distances are measured from the middle of the column; minY one below the build
                // floor lets carveDepth signal columns that reach past the bottom of the world.
                double dx = x + 0.5 - center.x;
                double dz = z + 0.5 - center.z;
                return carveDepth(emitterY, level.getMinBuildHeight() - 1, radius, dx * dx + dz * dz);
            }, null
        )
            .perTick(40)
            .named("TON618")
            .streaming(
                chunk -> level.getChunkSource().addRegionTicket(LANDING_TICKET, chunk, 0, chunk),
                chunk -> level.getChunkSource().removeRegionTicket(LANDING_TICKET, chunk, 0, chunk)
            );

        // Chunks nearest to the center are loaded first.
        ChunkPos centerChunk = new ChunkPos(BlockPos.containing(center));
        // The cut's chunks are copied and the copy is sorted; the comparator uses long arithmetic
        // so squared chunk offsets cannot overflow int.
        this.chunks = new ArrayList<>(cut.chunks());
        this.chunks.sort(
            Comparator.comparingLong(
                pos -> (long) (pos.x - centerChunk.x) * (pos.x - centerChunk.x) + (long) (pos.z - centerChunk.z) * (pos.z - centerChunk.z)
            )
        );
    }

    // Calling this loads the class and with it its static fields.
    public static void prepare() {
    }

    /**
     * Both positive and negative infinity count as not finite; Ton618Spell uses this to choose
     * between the carving path and the world-devouring path.
     */
    public static boolean hasFinitePower(Tuning tuning) {
        return !Float.isInfinite(tuning.power());
    }

    /**
     * Where the hole lands: the ground under the block the player looks at (sinking through
     * logs, leaves and air), or else the surface a fixed distance ahead of the player.
     */
    public static Vec3 findLandingSpot(ServerPlayer player) {
        // The range is the larger of MIN_PICK_RANGE and the server view distance in blocks; the
        // last argument leaves fluids out of the ray.
        HitResult hit = player.pick(Math.max(MIN_PICK_RANGE,
                player.level().getServer().getPlayerList().getViewDistance() * 16.0), 1.0F, false);
        ServerLevel level = player.serverLevel();
        if (hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            BlockPos pos = blockHit.getBlockPos();
            // Sinking through logs, leaves and air means a hit on a tree lands at its foot; the
            // loop stops at the minimum build height even if that block is still air.
            while (pos.getY() > level.getMinBuildHeight()
                    && (level.getBlockState(pos).is(BlockTags.LOGS)
                    || level.getBlockState(pos).is(BlockTags.LEAVES) || level.getBlockState(pos).isAir())) {
                pos = pos.below();
            }
            // The spot is the top face of the block found, centered on its column.
            return new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
        }
        // Fallback when no block is hit: with yaw 0 facing +Z, the point lies 128 blocks straight
        // ahead (x minus sin, z plus cos).
        double yaw = Math.toRadians(player.getYRot());
        BlockPos pos = BlockPos.containing(player.getX() - Math.sin(yaw) * FALLBACK_DISTANCE, 0.0,
                player.getZ() + Math.cos(yaw) * FALLBACK_DISTANCE);
        // The heightmap is read only for a loaded chunk; otherwise the player's own block Y is
        // used.
        int y = level.hasChunkAt(pos)
                ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ())
                : player.getBlockY();
        return new Vec3(pos.getX() + 0.5, y, pos.getZ() + 0.5);
    }

    /**
     * The carve depth of a column at the given squared distance from the center, never below
     * {@code minY}; {@link Integer#MIN_VALUE} for columns outside the radius.
     */
    public static int carveDepth(int emitterY, int minY, double radius, double distanceSq) {
        // f is the squared distance as a fraction of the squared radius: 0 at the center, 1 at the
        // rim.
        double f = distanceSq / (radius * radius);
        if (f >= 1.0) return Integer.MIN_VALUE;
        // The bowl is radius / 4 deep at the center and shallows toward the rim. With radius 200
        // and emitterY 64, the center gives 64 - 1 - 50 = 13; half radius gives f = 0.25 and
        // round(37.5) = 38, so 25; near the rim the value approaches 63.
        return Math.max(minY, emitterY - 1 - (int) Math.round(radius * 0.25 * (1.0 - f)));
    }

    /**
     * One step of the timeline: chunk preloading before PULL_START_TICK, then carving, collection
     * every 10 ticks (344, 354, 364, 374, 384), pulling until RELEASE_TICK and the release itself.
     * A null player skips only the caster-specific steps.
     */
    void tick(int tick, ServerPlayer player) {
        if (tick < PULL_START_TICK) {
            loadChunks();
        } else {
            // Runs every tick from PULL_START_TICK on, including after LIMIT_TICK, where the
            // strength becomes Double.MAX_VALUE.
            cut.tick(strengthAt(tick));
        }

        if (tick >= PULL_START_TICK && tick < PULL_END_TICK && (tick - PULL_START_TICK) % 10 == 0) {
            collectEntities(tick, player);
        }
        if (tick >= PULL_START_TICK && tick < RELEASE_TICK) {
            pullEntities(tick, player);
        }
        if (tick == RELEASE_TICK) {
            release();
            if (player != null) landPlayer(player);
        }
        // A player falling below the world is put back beside the hole.
        if (player != null && player.getY() < level.getMinBuildHeight() - 24) {
            relocate(player, player.position());
        }
    }

    void start() {
        cut.start();
    }

    private void loadChunks() {
        // loadedChunks is a cursor into the sorted list, so each call resumes where the last one
        // stopped and nearer chunks get tickets first.
        for (int i = 0; i < CHUNKS_PER_TICK && loadedChunks < Math.min(chunks.size(), MAX_PRELOAD_CHUNKS); i++) {
            ChunkPos pos = chunks.get(loadedChunks++);
            level.getChunkSource().addRegionTicket(LANDING_AHEAD_TICKET, pos, 0, pos);
        }
    }

    private void collectEntities(int tick, ServerPlayer player) {
        // The box spans the full build height plus 64 blocks above; the circular bound is applied
        // below using the horizontal distance.
        AABB bounds = new AABB(center.x - radius, level.getMinBuildHeight(), center.z - radius,
                center.x + radius, level.getMaxBuildHeight() + 64, center.z + radius);
        for (Entity entity : level.getEntities((Entity) null, bounds, e -> isPullable(e, player))) {
            // An entity already orbiting keeps its first start and arrival ticks, so later
            // collections only add newcomers.
            if (orbits.containsKey(entity)) {
                continue;
            }
            double dx = entity.getX() - center.x;
            double dz = entity.getZ() - center.z;
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > radius) {
                continue;
            }
            // Farther entities arrive later: at tick 344, an entity at the center arrives at 360,
            // one at half radius at 377 and one at the rim at 394. The tick + 16 floor keeps late
            // finds at least 16 ticks out (tick 384 at the center gives 400), so pullEntities
            // never divides by zero.
            int arrivalTick = (int) Math.max(tick + 16, 360.0 + 34.0 * distance / radius);
            orbits.put(entity, new Orbit(distance, Math.atan2(dz, dx), entity.getY(), tick, arrivalTick));
        }
    }

    private static boolean isPullable(Entity entity, ServerPlayer player) {
        if (entity.isRemoved() || entity.isSpectator() || entity.isPassenger()) return false;
        if (entity instanceof Marker) return false;
        if (entity instanceof ServerPlayer other && other.isCreative()) return false;
        if (player == null) return true;
        // Neither the caster, her fellow passengers nor the animals she owns are pulled.
        return entity != player && !entity.isPassengerOfSameVehicle(player) && !(entity instanceof OwnableEntity o && player.getUUID().equals(o.getOwnerUUID()));
    }

    private void pullEntities(int tick, ServerPlayer player) {
        // The same value is used for every entity this tick; survivors circle at 1.8 times it.
        double orbitRadius = heightFor(radius);
        Iterator<Map.Entry<Entity, Orbit>> iterator = orbits.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Entity, Orbit> entry = iterator.next();
            Entity entity = entry.getKey();
            Orbit orbit = entry.getValue();
            // Removed entities are dropped before anything moves them, including entities removed
            // by other causes.
            if (entity.isRemoved()) {
                iterator.remove();
                continue;
            }
            Vec3 target;
            if (orbit.captured) {
                // Survivors circle the lifted center.
                orbit.angle += 0.35;
                target = liftedCenter.add(Math.cos(orbit.angle) * orbitRadius * 1.8, 0.0, Math.sin(orbit.angle) * orbitRadius * 1.8);
            } else {
                // Spiral inwards and up towards the lifted center until the arrival tick.
                double progress = Mth.clamp((double) (tick + 1 - orbit.startTick) / (orbit.arrivalTick - orbit.startTick), 0.0, 1.0);
                // The radius shrinks from the start distance (never less than orbitRadius) down to
                // orbitRadius; at progress 0.5 about 67% of the gap remains, since 0.5^1.6 is
                // about 0.33.
                double distance = orbitRadius + (Math.max(orbit.distance, orbitRadius) - orbitRadius) * (1.0 - Math.pow(progress, 1.6));
                // The sweep grows with progress^1.5, so the spin speeds up toward the end.
                double angle = orbit.startAngle + 7.853981633974483 * Math.pow(progress, 1.5);
                // Smoothstep height: at progress 0.5 the entity is halfway between its start Y and
                // the lifted center.
                double y = orbit.startY + (liftedCenter.y - orbit.startY) * progress * progress * (3.0 - 2.0 * progress);
                target = new Vec3(center.x + Math.cos(angle) * distance, y, center.z + Math.sin(angle) * distance);
                // Stored so that a survivor's circling continues from where its spiral ended.
                orbit.angle = angle;
            }
            moveToward(entity, target);
            // The erasure is applied once per entity. An entity still present and alive afterwards
            // is marked captured and kept for release; anything else leaves the map.
            if (!orbit.captured && tick + 1 >= orbit.arrivalTick) {
                Erasure.hit(ERASE_POLICY, level, entity, player, damage);
                if (!entity.isRemoved() && entity.isAlive()) {
                    orbit.captured = true;
                    continue;
                }
                iterator.remove();
            }
        }
    }

    /**
     * Within 6 blocks the motion equals the full offset, so the entity reaches the target next
     * tick. Between 6 and 12 blocks the speed is capped at 6 blocks per tick. Beyond 12 the entity
     * is teleported and left without motion.
     */
    private static void moveToward(Entity entity, Vec3 target) {
        Vec3 motion = target.subtract(entity.position());
        double length = motion.length();
        if (length > 12.0) {
            entity.teleportTo(target.x, target.y, target.z);
            motion = Vec3.ZERO;
        } else if (length > 6.0) {
            motion = motion.scale(6.0 / length);
        }
        entity.setDeltaMovement(motion);
        // Flags the velocity as changed so the server sends it to the client, which players need
        // in order to move.
        entity.hurtMarked = true;
        // Keeps fall distance from building up while the entity is carried, so no fall damage
        // lands when it is let go.
        entity.resetFallDistance();
    }

    private void release() {
        // Only captured survivors are moved; entities still mid-spiral at RELEASE_TICK are simply
        // dropped from the map with whatever motion they had.
        for (Map.Entry<Entity, Orbit> entry : orbits.entrySet()) {
            Entity entity = entry.getKey();
            Orbit orbit = entry.getValue();
            if (!entity.isRemoved() && orbit.captured) {
                Vec3 direction = new Vec3(Math.cos(orbit.startAngle), 0.0, Math.sin(orbit.startAngle));
                // center plus the unit start direction only gives relocate a direction, so each
                // survivor is set down on the side it was pulled from.
                relocate(entity, center.add(direction));
                entity.setDeltaMovement(direction.x * 0.9, 0.42, direction.z * 0.9);
                entity.hurtMarked = true;
            }
        }
        orbits.clear();
    }

    private void landPlayer(ServerPlayer player) {
        // Only an airborne, non-flying caster is moved; one outside the radius gets MIN_VALUE and
        // stays where it is.
        if (!player.onGround() && !player.getAbilities().flying) {
            double dx = player.getX() - center.x;
            double dz = player.getZ() - center.z;
            int depth = carveDepth(emitterY, level.getMinBuildHeight() - 1, radius, dx * dx + dz * dz);
            if (depth == Integer.MIN_VALUE) {
                return;
            }
            // A depth at or above the build floor means the column has a bottom, and the player is
            // placed at depth + 1. The clamped minY value means the column reaches below the
            // world, so the player goes to the rim instead.
            if (depth >= level.getMinBuildHeight()) {
                player.teleportTo(level, player.getX(), depth + 1.0, player.getZ(), Set.of(), player.getYRot(),
                        player.getXRot());
                player.resetFallDistance();
            } else {
                relocate(player, player.position());
            }
        }
    }

    /** Puts the entity on the surface just outside the hole, in the direction of {@code from}. */
    private void relocate(Entity entity, Vec3 from) {
        Vec3 offset = new Vec3(from.x - center.x, 0.0, from.z - center.z);
        // An entity exactly above the center has no horizontal direction, so +X is used.
        Vec3 direction = offset.lengthSqr() < 1e-06 ? new Vec3(1.0, 0.0, 0.0) : offset.normalize();
        // Six blocks beyond the rim along the entity's direction; Y is 0 here because only the
        // column matters.
        BlockPos pos = BlockPos.containing(center.x + direction.x * (radius + 6.0), 0.0, center.z + direction.z * (radius + 6.0));
        // Unloaded chunks fall back to the lifted center's height.
        double y = level.hasChunkAt(pos) ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ())
                : liftedCenter.y;
        // Players go through the level-aware teleport that keeps their rotation; other entities
        // use the plain teleport.
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(level, pos.getX() + 0.5, y, pos.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot());
        } else {
            entity.teleportTo(pos.getX() + 0.5, y, pos.getZ() + 0.5);
        }
        entity.setDeltaMovement(Vec3.ZERO);
        entity.resetFallDistance();
    }

    private double strengthAt(int tick) {
        if (tick >= LIMIT_TICK) return Double.MAX_VALUE;
        // 48 is PULL_END_TICK minus PULL_START_TICK, so strength
        // grows from 0 to radius as t^1.5 over the pull window and holds at radius until
        // LIMIT_TICK; radius 200 at tick 368 gives t = 0.5 and about 70.7.
        double t = Mth.clamp((tick - PULL_START_TICK) / 48.0, 0.0, 1.0);
        return radius * Math.pow(t, 1.5);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ton618", path);
    }

    /**
     * Per-entity pull state: the final fields are fixed at collection, while captured and angle
     * change during pulling.
     */
    private static final class Orbit {
        final double distance;
        /**
         * Radians from atan2(dz, dx); also the side that release sets the entity down on.
         */
        final double startAngle;
        final double startY;
        final int startTick;
        final int arrivalTick;
        /**
         * Set once the entity survives its erasure; from then on it circles instead of spiralling.
         */
        boolean captured;
        double angle;

        Orbit(double distance, double startAngle, double startY, int startTick, int arrivalTick) {
            this.distance = distance;
            this.startAngle = startAngle;
            this.startY = startY;
            this.startTick = startTick;
            this.arrivalTick = arrivalTick;
        }
    }
}
