/*
 * Applies knockback around the landing point on the spell's tick counter. tick fires pushAway once
 * at SHOCKWAVE_TICK. With a positive crater radius, at each Wave's activateTick it also queues an
 * Impact for every entity in range, timed by that entity's distance, and on every tick it applies
 * and drops the Impacts whose startTick has come. All paths filter targets with isAffected and
 * push through applyKnockback, which adds to an entity's motion rather than replacing it.
 */
package cyou.rimuru.ton618.mc1201.hole;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Outward knockback around the TON618 landing point: one push at
 * {@link #SHOCKWAVE_TICK}, then the staged waves in {@link Wave} that throw
 * entities outward and up as their front passes. The caster, anyone sharing
 * their vehicle and their own pets are spared.
 */
public final class Shockwave {
    public static final int SHOCKWAVE_TICK = 272; // IMPACT_TICK + 4

    private final ServerLevel level;
    private final Vec3 center;
    private final double radius;

    /**
     * A front grows from activateTick over duration ticks to radiusFor(crater radius). Knockback
     * and lift rise linearly with an Impact's strength, which is 1 at the centre and 0 at the
     * edge. TOUCHDOWN is active for ticks 330 to 359 and BLAST for 434 to 477.
     */
    public enum Wave {
        TOUCHDOWN(330, 30, 1.5D, 48.0D, 0.5D, 0.9D, 0.3D, 0.2D, 0.3F),
        BLAST(434, 44, 2.5D, 64.0D, 0.8D, 1.6D, 0.45D, 0.3D, 1.0F);

        public final int activateTick;
        public final int duration;
        private final double radiusPerPower;
        private final double radiusOffset;
        private final double knockbackBase;
        private final double knockbackPerDistance;
        private final double liftBase;
        private final double liftPerDistance;
        public final float force;

        Wave(int activateTick, int duration, double radiusPerPower, double radiusOffset,
                     double knockbackBase, double knockbackPerDistance, double liftBase,
                     double liftPerDistance, float force) {
            this.activateTick = activateTick;
            this.duration = duration;
            this.radiusPerPower = radiusPerPower;
            this.radiusOffset = radiusOffset;
            this.knockbackBase = knockbackBase;
            this.knockbackPerDistance = knockbackPerDistance;
            this.liftBase = liftBase;
            this.liftPerDistance = liftPerDistance;
            this.force = force;
        }

        /**
         * spawnImpacts passes the crater radius here; radius 200 gives 348 for TOUCHDOWN and 564
         * for BLAST.
         */
        public double radiusFor(double power) {
            return power * radiusPerPower + radiusOffset;
        }

        /** Distance the wave front has reached at the given tick. */
        public double falloffAt(double elapsed, double power) {
            // Example: TOUCHDOWN at elapsed 345 with crater radius 200 has progress 0.5, so the
            // front is at 174.
            double progress = Mth.m_14008_((elapsed - activateTick) / (double) duration, 0.0D, 1.0D);
            return radiusFor(power) * progress;
        }

        /**
         * Inverse of falloffAt and not clamped: distance 174 with range 348 gives 330 + 15 = 345.
         */
        public double timeToReach(double distance, double power) {
            return activateTick + distance / radiusFor(power) * duration;
        }

        /**
         * Returns the wave whose active span contains tick, or null outside both spans.
         */
        public static Wave fromTick(double tick) {
            for (Wave wave : values()) {
                if (tick >= wave.activateTick && tick < wave.activateTick + wave.duration) return wave;
            }
            return null;
        }
    }

    /**
     * An Impact stays here until its startTick arrives, its target is removed, or its target
     * changes level; each one is applied at most once.
     */
    private final List<Impact> impacts = new ArrayList<>();

    public Shockwave(ServerLevel level, Vec3 center, double radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    /** Push strength at a horizontal distance: full up to {@code radius}, then falling linearly to zero. */
    public static double falloff(double distance, double radius) {
        // Reaches zero at 5 * radius + 64, the same bound pushAway searches. With radius 200, the
        // strength is 1 up to 200, 0.5 at 632 and 0 from 1064.
        return Mth.m_14008_(1.0D - (distance - radius) / (4.0D * radius + 64.0D), 0.0D, 1.0D);
    }

    void tick(int elapsed, ServerPlayer caster) {
        // Runs even when radius is 0, in which case pushAway reaches every level.
        if (elapsed == SHOCKWAVE_TICK) pushAway(caster);
        // Without a crater there are no staged waves.
        if (radius <= 0.0D) return;

        for (Wave wave : Wave.values()) {
            if (elapsed == wave.activateTick) spawnImpacts(wave, caster);
        }

        // An Impact is consumed on the first tick at or after its startTick: it is applied only if
        // its target still passes isAffected, and removed either way.
        impacts.removeIf(impact -> {
            if (impact.target.m_213877_() || impact.target.m_9236_() != level) return true;
            if (elapsed < impact.startTick) return false;

            if (isAffected(impact.target, caster)) {
                // The direction comes from where the target stands now, not where it stood when
                // queued.
                Vec3 away = new Vec3(impact.target.m_20185_() - center.f_82479_, 0.0D, impact.target.m_20189_() - center.f_82481_).m_82541_();
                applyKnockback(impact.target, away.m_82490_(impact.wave.knockbackBase + impact.wave.knockbackPerDistance * impact.strength),
                        impact.wave.liftBase + impact.wave.liftPerDistance * impact.strength);
            }
            return true;
        });
    }

    /**
     * Push entities along the reversed launch direction. Without a crater this
     * reaches every entity in every level except the devoured one; otherwise it
     * fades with distance from the centre.
     */
    private void pushAway(ServerPlayer caster) {
        // One shared direction for every entity, the horizontal opposite of
        // DevouredWorld.launchVector, whatever the entity's position.
        Vec3 away = new Vec3(-DevouredWorld.launchVector.f_82479_, 0.0D, -DevouredWorld.launchVector.f_82481_).m_82541_();
        if (radius <= 0.0D) {
            // Without a crater, every affected entity in every level except
            // DevouredWorld.devouredLevel gets a push of 0.85 and a lift of 0.36.
            for (ServerLevel other : level.m_7654_().m_129785_()) {
                if (other.m_46472_() == DevouredWorld.devouredLevel) continue;
                for (Entity entity : other.m_8583_()) {
                    if (!isAffected(entity, caster)) continue;
                    applyKnockback(entity, away.m_82490_(0.85D), 0.36D);
                }
            }
            return;
        }

        double maxDistance = 5.0D * radius + 64.0D;
        // Strength scales both the push and the lift, so at half strength an entity gets 0.425 and
        // 0.18.
        for (Entity entity : level.m_6249_((Entity) null, boundsOf(maxDistance), e -> isAffected(e, caster))) {
            double strength = falloff(distanceTo(entity), radius);
            if (strength <= 0.0D) continue;
            applyKnockback(entity, away.m_82490_(0.85D * strength), 0.36D * strength);
        }
    }

    /** Queue a knockback for every entity inside the wave's range, timed to when the front reaches it. */
    private void spawnImpacts(Wave wave, ServerPlayer caster) {
        // The box is square, so the distance check below trims its corners. An entity at distance
        // d queues strength 1 - d / range.
        double range = wave.radiusFor(radius);

        for (Entity entity : level.m_6249_((Entity) null, boundsOf(range), e -> isAffected(e, caster))) {
            double distance = entity.m_20182_().m_82554_(center);
            if (distance > range) continue;
            // Example for TOUCHDOWN with radius 200 and d = 174: startTick 345, strength 0.5,
            // knockback 0.5 + 0.9 * 0.5 = 0.95 and lift 0.3 + 0.2 * 0.5 = 0.4.
            impacts.add(new Impact(entity, wave, Mth.m_14165_(wave.timeToReach(distance, radius)), 1.0D - distance / range));
        }
    }

    /**
     * Spans the level's full height plus 64 above; callers narrow it by distance or falloff.
     */
    private AABB boundsOf(double range) {
        return new AABB(
                center.f_82479_ - range, level.m_141937_(), center.f_82481_ - range,
                center.f_82479_ + range, level.m_151558_() + 64, center.f_82481_ + range);
    }

    /**
     * Horizontal only, so height above the crater does not weaken pushAway.
     */
    private double distanceTo(Entity entity) {
        double dx = entity.m_20185_() - center.f_82479_;
        double dz = entity.m_20189_() - center.f_82481_;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Adds to the current motion, so a push on an entity that is already moving stacks with that
     * movement.
     */
    private static void applyKnockback(Entity entity, Vec3 horizontal, double lift) {
        entity.m_20256_(entity.m_20184_().m_82520_(horizontal.f_82479_, lift, horizontal.f_82481_));
        entity.f_19864_ = true;
        entity.m_183634_();
    }

    /**
     * Differs from EventHorizon.isPullable. It also skips entities with f_19794_ set, hanging
     * entities, displays and interactions, and it compares an ownable's m_269323_() with the
     * caster by reference.
     */
    private static boolean isAffected(Entity entity, ServerPlayer caster) {
        if (entity.m_213877_() || entity.m_5833_() || entity.m_20159_() || entity.f_19794_) return false;

        // Markers, hanging entities, displays and interactions are never pushed.
        if (entity instanceof Marker || entity instanceof HangingEntity
                || entity instanceof Display || entity instanceof Interaction) return false;
        if (entity instanceof ServerPlayer player && player.m_7500_()) return false;

        if (caster == null) return true;
        if (entity == caster || entity.m_20365_(caster)) return false;
        return !(entity instanceof OwnableEntity ownable
                && ownable.m_269323_() == caster);
    }

    /**
     * strength is 1 - distance / range at queue time; startTick is absolute.
     */
    private record Impact(Entity target, Wave wave, int startTick, double strength) {
    }
}
