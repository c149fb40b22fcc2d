/*
 * Runs the crater side of TON618 on the tick counter passed in by Ton618Spell. The constructor
 * derives the radius and apex, builds a CarveApi cut whose per-column floor comes from
 * craterFloor, and sorts the cut's chunks nearest first. Before PULL_START_TICK, tick only
 * pre-loads those chunks. From then on it feeds the cut a strength from strengthAt, pulses
 * pullEntities every 10 ticks to fill the pulled map, and moveEntities steers each entry along a
 * spiral to the apex, erases it there and keeps survivors orbiting. At RELEASE_TICK, release
 * throws the survivors past the rim; start, which begins the cut, is called from
 * Ton618Spell.onEnd.
 */
package cyou.rimuru.ton618.mc1201.hole;

import cyou.rimuru.rimulib.mc1201.api.CarveApi;
import cyou.rimuru.rimulib.mc1201.erase.ErasePolicy;
import cyou.rimuru.rimulib.mc1201.erase.Erasure;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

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
 * The TON618 crater: a cone-shaped hole carved around the landing point, and the
 * pull that drags nearby entities into an orbit above it before throwing them
 * back out beyond the rim.
 */
public final class EventHorizon {
    public static final float MAX_POWER = 400.0F;

    public static final int IMPACT_TICK = 268;

    public static final int TOUCHDOWN_TICK = 330;

    public static final int PULL_START_TICK = 344; // IMPACT_TICK + 76
    /**
     * Pulses land at 344, 354, 364, 374 and 384, movement runs until RELEASE_TICK, and from
     * PULL_LIMIT_TICK (400) strengthAt returns Double.MAX_VALUE.
     */
    public static final int PULL_PULSE_END_TICK = 392;
    public static final int PULL_LIMIT_TICK = IMPACT_TICK + 132;
    public static final int RELEASE_TICK = 428;
    public static final int LATE_TICK = 470;
    public static final int END_TICK = 484;

    /**
     * Both keys are built in the ton618 namespace through resourceId, and this class uses them
     * only through ERASE_POLICY.
     */
    private static final ResourceKey<DamageType> DEVOUR_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, resourceId("ton618"));
    private static final ResourceKey<DamageType> DEVOUR_HIT_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, resourceId("ton618_hit"));

    /** Shared erase behaviour (rimulib) using the two TON618 damage types. */
    private static final ErasePolicy ERASE_POLICY = ErasePolicy.unmake(DEVOUR_DAMAGE, DEVOUR_HIT_DAMAGE);

    /** Held on each chunk while the carve streams through it. */
    private static final TicketType<ChunkPos> LANDING_TICKET =
            TicketType.m_9462_("ton618:landing", Comparator.comparingLong(ChunkPos::m_45588_));

    /** Timed ticket used to load the crater's chunks ahead of the carve. */
    private static final TicketType<ChunkPos> LANDING_AHEAD_TICKET =
            TicketType.m_9465_("ton618:landing_ahead", Comparator.comparingLong(ChunkPos::m_45588_), 1200);
    /**
     * With the MAX_CHUNKS cap of 4225, pre-loading ends after at most 89 ticks: 88 full batches of
     * 48, then one chunk.
     */
    private static final int CHUNKS_PER_TICK = 48;
    // Upper bound on how many chunks get pre-loaded, nearest first.
    private static final int MAX_CHUNKS = 65 * 65;

    /**
     * Minimum look-ray length in findLandingSpot, 192 blocks.
     */
    private static final double REACH_DISTANCE = 12.0D * 16.0D;

    /**
     * Distance ahead of the player, 128 blocks, used when the look ray hits no block.
     */
    private static final double TELEPORT_OFFSET = 8.0D * 16.0D;

    private final ServerLevel level;
    private final Vec3 center;
    private final double radius;
    private final float damage;
    private final Vec3 apex;
    private final int centerY;
    private final CarveApi.Cut carve;
    /** Every chunk the carve touches, ordered by distance from the centre chunk. */
    private final List<ChunkPos> chunks;
    /**
     * Index of the next chunks entry to pre-load; it only moves forward, so each chunk gets one
     * ahead ticket.
     */
    private int chunkCursor;

    /**
     * Keyed by identity. An entity is added once by pullEntities and leaves when it is removed,
     * dies from the erase hit, or release clears the map.
     */
    private final Map<Entity, PullState> pulled = new IdentityHashMap<>();

    /**
     * Worked example with power 0.5: radius 200 and an apex 14 blocks above center. Each column's
     * floor is computed from the squared distance of the block centre to center.
     */
    public EventHorizon(ServerLevel level, Vec3 center, Tuning tuning) {
        this.level = level;
        this.center = center;
        this.radius = radiusForPower(tuning.power());
        this.damage = tuning.damage();
        this.apex = liftAbove(center, radius);
        this.centerY = Mth.m_14107_(center.f_82480_);

        // One below level.m_141937_(), the same floor limit ejectPlayer passes, so both agree on
        // each column's depth.
        int bottom = level.m_141937_() - 1;
        double r = radius;
        this.carve = CarveApi.flatten(level, center, radius,
                        (x, z) -> {
                            double dx = x + 0.5D - center.f_82479_;
                            double dz = z + 0.5D - center.f_82481_;
                            return craterFloor(centerY, bottom, r, dx * dx + dz * dz);
                        }, null)
                .perTick(40)
                .named("TON618")
                .streaming(c -> level.m_7726_().m_8387_(LANDING_TICKET, c, 0, c),
                        c -> level.m_7726_().m_8438_(LANDING_TICKET, c, 0, c));
        ChunkPos origin = new ChunkPos(BlockPos.m_274446_(center));
        this.chunks = new ArrayList<>(carve.chunks());
        // Sorts by squared chunk distance from the chunk that holds center. Casting one factor to
        // long makes each product long, so large chunk offsets cannot overflow int.
        chunks.sort(Comparator.comparingLong(c ->
                (long) (c.f_45578_ - origin.f_45578_) * (c.f_45578_ - origin.f_45578_)
                        + (long) (c.f_45579_ - origin.f_45579_) * (c.f_45579_ - origin.f_45579_)));
    }

    /** Intentionally empty. */
    public static void warmUp() {}

    /** True unless the power is infinite, in which case no crater opens. */
    public static boolean isPowered(Tuning tuning) {
        return !Float.isInfinite(tuning.power());
    }

    /**
     * Linear scale: power 0.5 gives a radius of 200 blocks, and power 1 gives 400.
     */
    public static double radiusForPower(float power) {
        return power * 400.0F;
    }

    /**
     * The lift is the larger of 7% of the radius and 1.6 times the pull speed; radius 200 gives
     * max(14, 10.67) = 14. For any positive radius the 7% term wins, because 1.6 / 30 is less than
     * 0.07.
     */
    public static Vec3 liftAbove(Vec3 center, double radius) {
        return center.m_82520_(0.0D, Math.max(radius * 0.07D, pullSpeedFor(radius) * 1.6D), 0.0D);
    }

    /**
     * Per-tick scale in moveEntities: it is the innermost spiral radius, and times 1.8 it is the
     * orbit radius. Radius 200 gives 6.67 and an orbit of 12.
     */
    public static double pullSpeedFor(double radius) {
        return radius / 30.0D;
    }

    /**
     * The landing target: the block the player looks at, or a point ahead of them
     * on the surface when the look ray hits nothing.
     */
    public static Vec3 findLandingSpot(ServerPlayer player) {
        // The ray is REACH_DISTANCE long, or the server's m_11312_() times 16 when that is larger.
        double reach = Math.max(REACH_DISTANCE, player.m_9236_().m_7654_().m_6846_().m_11312_() * 16.0D);
        HitResult hit = player.m_19907_(reach, 1.0F, false);
        ServerLevel level = player.m_284548_();
        if (hit.m_6662_() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            BlockPos at = blockHit.m_82425_();
            // Walks down from the hit block while it matches either block tag or m_60795_(),
            // stopping at the level's minimum height, so the result sits on the first block that
            // fails all three checks.
            while (at.m_123342_() > level.m_141937_()
                    && (level.m_8055_(at).m_204336_(BlockTags.f_13106_)
                    || level.m_8055_(at).m_204336_(BlockTags.f_13035_)
                    || level.m_8055_(at).m_60795_())) {
                at = at.m_7495_();
            }
            // Stand on top of the block found, not in it.
            return new Vec3(at.m_123341_() + 0.5D, at.m_123342_() + 1.0D, at.m_123343_() + 0.5D);
        }

        // Fallback: a point TELEPORT_OFFSET blocks along the direction given by the player's
        // m_146908_() angle.
        double yaw = Math.toRadians(player.m_146908_());
        BlockPos center = BlockPos.m_274561_(player.m_20185_() - Math.sin(yaw) * TELEPORT_OFFSET, 0.0D,
                player.m_20189_() + Math.cos(yaw) * TELEPORT_OFFSET);
        // The height comes from the MOTION_BLOCKING_NO_LEAVES heightmap when level.m_46805_ holds
        // for that column; otherwise it is the player's own m_146904_().
        int y = level.m_46805_(center)
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.m_123341_(), center.m_123343_())
                : player.m_146904_();
        return new Vec3(center.m_123341_() + 0.5D, y, center.m_123343_() + 0.5D);
    }

    /**
     * Height of the crater floor for a column at squared horizontal distance
     * {@code distanceSq} from the centre, never below {@code bottom}.
     * {@link Integer#MIN_VALUE} means the column lies outside the crater.
     */
    public static int craterFloor(int surface, int bottom, double radius, double distanceSq) {
        double fraction = distanceSq / (radius * radius);
        if (fraction >= 1.0D) {
            return Integer.MIN_VALUE;
        }
        // Depth falls linearly with squared distance, from radius / 4 at the centre. With surface
        // 64 and radius 200, the centre gives 64 - 1 - 50 = 13; at distance 100 the fraction is
        // 0.25 and round(37.5) = 38, which gives 25. Results below bottom are raised to bottom.
        return Math.max(bottom, surface - 1 - (int) Math.round(radius * 0.25D * (1.0D - fraction)));
    }

    /**
     * Rises from 0 at PULL_START_TICK to the full radius 48 ticks later, following growth^1.5. At
     * elapsed 368, growth is 0.5 and the strength is about 0.354 times the radius.
     */
    private double strengthAt(int elapsed) {
        if (elapsed >= PULL_LIMIT_TICK) return Double.MAX_VALUE;
        double growth = Mth.m_14008_((elapsed - PULL_START_TICK) / 48.0D, 0.0D, 1.0D);
        return radius * Math.pow(growth, 1.5D);
    }

    /**
     * Every step below is keyed to elapsed alone, through exact matches and a modulo. A repeated
     * or skipped value would repeat or skip pulses, the erase hit and the release.
     */
    void tick(int elapsed, ServerPlayer caster) {
        // Pre-loading and carving never share a tick: the cut receives strengths only from
        // PULL_START_TICK on.
        if (elapsed < PULL_START_TICK) {
            loadNextChunks();
        } else {
            carve.tick(strengthAt(elapsed));
        }

        // An entity that enters range after the pulse at 384 is never pulled.
        if (elapsed >= PULL_START_TICK && elapsed < PULL_PULSE_END_TICK && (elapsed - PULL_START_TICK) % 10 == 0) {
            pullEntities(elapsed, caster);
        }

        if (elapsed >= PULL_START_TICK && elapsed < RELEASE_TICK) {
            moveEntities(elapsed, caster);
        }

        if (elapsed == RELEASE_TICK) {
            release();
            // The caster is handled here because isPullable never registers the caster in the
            // pulled map.
            if (caster != null) ejectPlayer(caster);
        }

        // A player who fell far below the world is put back outside the rim.
        if (caster != null && caster.m_20186_() < level.m_141937_() - 24) relocate(caster, caster.m_20182_());
    }

    void start() {
        carve.start();
    }

    private void loadNextChunks() {
        // Stops at whichever comes first: 48 chunks this tick, the end of the sorted list, or
        // MAX_CHUNKS.
        for (int i = 0; i < CHUNKS_PER_TICK && chunkCursor < Math.min(chunks.size(), MAX_CHUNKS); i++) {
            ChunkPos c = chunks.get(chunkCursor++);
            level.m_7726_().m_8387_(LANDING_AHEAD_TICKET, c, 0, c);
        }
    }

    private void pullEntities(int elapsed, ServerPlayer caster) {
        // A coarse square spanning the level's full height plus 64 above; the circular distance
        // check below narrows it.
        AABB box = new AABB(
                center.f_82479_ - radius, level.m_141937_(), center.f_82481_ - radius,
                center.f_82479_ + radius, level.m_151558_() + 64, center.f_82481_ + radius);

        List<Entity> found = level.m_6249_((Entity) null, box, entity -> isPullable(entity, caster));
        for (Entity entity : found) {
            // Each entity is registered once; later pulses skip it even if it has moved.
            if (pulled.containsKey(entity)) continue;

            double dx = entity.m_20185_() - center.f_82479_;
            double dz = entity.m_20189_() - center.f_82481_;
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > radius) continue;

            // An absolute end tick for the spiral. For a pulse at 344 it is 360 at the centre and
            // 394 at the rim, but never sooner than 16 ticks after this pulse: a rim entity found
            // at 384 gets max(400, 394) = 400.
            int endTick = (int) Math.max(elapsed + 16, 360.0D + 34.0D * distance / radius);
            pulled.put(entity, new PullState(distance, Math.atan2(dz, dx), entity.m_20186_(), elapsed, endTick));
        }
    }

    /**
     * Removed entities, those where m_5833_() or m_20159_() holds, markers, and players with
     * m_7500_() are never pulled. With a caster, the caster, entities where m_20365_(caster)
     * holds, and ownables whose m_21805_() equals the caster's m_20148_() are also spared.
     */
    private static boolean isPullable(Entity entity, ServerPlayer caster) {
        if (entity.m_213877_() || entity.m_5833_() || entity.m_20159_() || entity instanceof Marker) return false;
        if (entity instanceof ServerPlayer player && player.m_7500_()) return false;
        if (caster == null) return true;
        if (entity == caster || entity.m_20365_(caster)) return false;
        return !(entity instanceof OwnableEntity ownable
                && caster.m_20148_().equals(ownable.m_21805_()));
    }

    /**
     * Runs every tick from PULL_START_TICK until RELEASE_TICK. Each entry is either spiralling in
     * or orbiting, and the explicit iterator lets entries be removed during the loop.
     */
    private void moveEntities(int elapsed, ServerPlayer caster) {
        double scale = pullSpeedFor(radius);
        Iterator<Map.Entry<Entity, PullState>> it = pulled.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Entity, PullState> entry = it.next();
            Entity entity = entry.getKey();
            PullState state = entry.getValue();

            if (entity.m_213877_()) {
                it.remove();
                continue;
            }

            Vec3 target;
            // The orbit advances 0.35 radians per tick, about 18 ticks a lap, on a circle of 1.8
            // times scale around the apex; radius 200 gives a circle of radius 12.
            if (state.orbiting) {
                state.phase += 0.35D;
                target = apex.m_82520_(Math.cos(state.phase) * scale * 1.8D, 0.0D, Math.sin(state.phase) * scale * 1.8D);
            } else {
                // Uses elapsed + 1, so the target is where the entity should be after this tick's
                // motion. With startTick 344, endTick 360 and elapsed 351, t = 8 / 16 = 0.5.
                double t = Mth.m_14008_((elapsed + 1 - state.startTick) / (double) (state.endTick - state.startTick), 0.0D, 1.0D);
                // Eases from the start distance down to scale; entities already closer than scale
                // start at scale.
                double radial = scale + (Math.max(state.distance, scale) - scale) * (1.0D - Math.pow(t, 1.6D));
                // Spiral 1.25 turns around the centre on the way in.
                double angle = state.angle + 7.853981633974483D * Math.pow(t, 1.5D);
                // Smoothstep from the starting height to the apex height: flat at both ends and
                // halfway at t = 0.5.
                double height = state.height + (apex.f_82480_ - state.height) * t * t * (3.0D - 2.0D * t);
                target = new Vec3(center.f_82479_ + Math.cos(angle) * radial, height, center.f_82481_ + Math.sin(angle) * radial);
                // Saved so the orbit starts at the angle where the spiral ended, without a jump.
                state.phase = angle;
            }

            stepToward(entity, target);

            // The erase hit fires once, when the spiral reaches endTick. Survivors switch to
            // orbiting and are never hit again.
            if (!state.orbiting && elapsed + 1 >= state.endTick) {
                Erasure.hit(ERASE_POLICY, level, entity, caster, damage);
                if (entity.m_213877_() || !entity.m_6084_()) {
                    it.remove();
                } else {
                    state.orbiting = true;
                }
            }
        }
    }

    /** Move toward the target at most six blocks per tick; anything over twelve
     * blocks away is teleported there instead. */
    private static void stepToward(Entity entity, Vec3 target) {
        Vec3 motion = target.m_82546_(entity.m_20182_());
        double length = motion.m_82553_();
        if (length > 12.0D) {
            entity.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
            motion = Vec3.f_82478_;
        } else if (length > 6.0D) {
            motion = motion.m_82490_(6.0D / length);
        }
        entity.m_20256_(motion);
        entity.f_19864_ = true;
        entity.m_183634_();
    }

    /**
     * Only orbiting survivors are thrown; entries still spiralling in are dropped by clear. Each
     * survivor is placed past the rim along its original angle, not its current orbit phase.
     */
    private void release() {
        for (Map.Entry<Entity, PullState> entry : pulled.entrySet()) {
            Entity entity = entry.getKey();
            PullState state = entry.getValue();
            if (entity.m_213877_() || !state.orbiting) continue;

            Vec3 out = new Vec3(Math.cos(state.angle), 0.0D, Math.sin(state.angle));
            relocate(entity, center.m_82549_(out));
            // Applied after relocate zeroed the motion: 0.9 along the outward direction and 0.42
            // in the middle component.
            entity.m_20334_(out.f_82479_ * 0.9D, 0.42D, out.f_82481_ * 0.9D);
            entity.f_19864_ = true;
        }
        pulled.clear();
    }

    /** Put a player still airborne at release on the crater floor below them, or
     * outside the rim if there is no floor there. */
    private void ejectPlayer(ServerPlayer player) {
        // Returns at once when m_20096_() holds or the m_150110_().f_35935_ flag is set.
        if (player.m_20096_() || player.m_150110_().f_35935_) return;

        double dx = player.m_20185_() - center.f_82479_;
        double dz = player.m_20189_() - center.f_82481_;
        // Integer.MIN_VALUE means the player is outside the rim and is left alone. A column carved
        // down to bottom returns m_141937_() - 1, which sends the player to the rim below.
        int surface = craterFloor(centerY, level.m_141937_() - 1, radius, dx * dx + dz * dz);
        if (surface == Integer.MIN_VALUE) return;
        if (surface >= level.m_141937_()) {
            player.m_264318_(level, player.m_20185_(), surface + 1.0D, player.m_20189_(), Set.of(), player.m_146908_(), player.m_146909_());
            player.m_183634_();
        } else {
            relocate(player, player.m_20182_());
        }
    }

    /** Move an entity to the surface just outside the rim, on the side of {@code origin}. */
    private void relocate(Entity entity, Vec3 origin) {
        // An origin directly above the centre gives no direction, so +x is used instead of
        // normalizing a zero vector.
        Vec3 direction = new Vec3(origin.f_82479_ - center.f_82479_, 0.0D, origin.f_82481_ - center.f_82481_);
        if (direction.m_82556_() < 1.0E-6D) direction = new Vec3(1.0D, 0.0D, 0.0D);
        direction = direction.m_82541_();
        // Six blocks past the rim; with radius 200 the point is 206 blocks from center.
        BlockPos safe = BlockPos.m_274561_(
                center.f_82479_ + direction.f_82479_ * (radius + 6.0D),
                0.0D,
                center.f_82481_ + direction.f_82481_ * (radius + 6.0D));
        // Uses the apex height when level.m_46805_ does not hold for the column.
        double y = level.m_46805_(safe)
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, safe.m_123341_(), safe.m_123343_())
                : apex.f_82480_;

        // Players are moved with m_264318_ and keep their rotation; other entities are moved with
        // m_6021_.
        if (entity instanceof ServerPlayer player) {
            player.m_264318_(level, safe.m_123341_() + 0.5D, y, safe.m_123343_() + 0.5D, Set.of(), player.m_146908_(), player.m_146909_());
        } else {
            entity.m_6021_(safe.m_123341_() + 0.5D, y, safe.m_123343_() + 0.5D);
        }
        entity.m_20256_(Vec3.f_82478_);
        entity.m_183634_();
    }

    /**
     * Spiral parameters are fixed at registration; orbiting and phase are the only fields
     * moveEntities changes. endTick is an absolute tick, not a length.
     */
    private static final class PullState {
        final double distance;
        final double angle;
        final double height;
        final int startTick;
        final int endTick;
        boolean orbiting;
        double phase;

        PullState(double distance, double angle, double height, int startTick, int endTick) {
            this.distance = distance;
            this.angle = angle;
            this.height = height;
            this.startTick = startTick;
            this.endTick = endTick;
        }
    }

    private static ResourceLocation resourceId(String path) {
        return new ResourceLocation("ton618", path);
    }
}
