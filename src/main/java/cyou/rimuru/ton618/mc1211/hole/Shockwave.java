/*
 * Applies two kinds of outward motion to entities around the landing point. At SHOCKWAVE_TICK,
 * pushOutward gives a one-off push in a single fixed direction, scaled by falloff. With positive
 * strength, each BlastPhase then queues in-range entities in the affected list, each with the tick
 * its wavefront arrives, and tick launches them on or after that tick. Strength of zero or less
 * means there is no hole, so only the push runs, and it reaches every other level.
 */
package cyou.rimuru.ton618.mc1211.hole;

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
 * The outward push at {@link #SHOCKWAVE_TICK} and the two blast waves, which launch entities
 * up and away from the center when the wavefront reaches them.
 */
public final class Shockwave {
    public static final int SHOCKWAVE_TICK = 272;

    public enum BlastPhase {
        /**
         * At strength 200, TOUCHDOWN reaches 1.5 * 200 + 48 = 348 blocks over 30 ticks, and BLAST
         * reaches 564 blocks over 44 ticks.
         */
        TOUCHDOWN(330, 30, 1.5, 48.0, 0.50, 0.90, 0.30, 0.20, 0.3F),
        BLAST(434, 44, 2.5, 64.0, 0.80, 1.60, 0.45, 0.30, 1.0F);

        public final int tick;
        public final int duration;
        private final double radiusPerStrength;
        private final double baseRadius;
        private final double pushBase;
        private final double pushScale;
        private final double liftBase;
        private final double liftScale;
        public final float volume;

        BlastPhase(int tick, int duration, double radiusPerStrength, double baseRadius, double pushBase, double pushScale, double liftBase, double liftScale, float volume) {
            this.tick = tick;
            this.duration = duration;
            this.radiusPerStrength = radiusPerStrength;
            this.baseRadius = baseRadius;
            this.pushBase = pushBase;
            this.pushScale = pushScale;
            this.liftBase = liftBase;
            this.liftScale = liftScale;
            this.volume = volume;
        }

        /**
         * Linear in strength; at strength 0 only baseRadius remains.
         */
        public double radiusAt(double power) {
            return power * radiusPerStrength + baseRadius;
        }

        public double intensityAt(double d, double power) {
            // d is a possibly fractional tick: the reach grows from 0 at the phase tick to the
            // full radius after duration ticks.
            return radiusAt(power) * Mth.clamp((d - tick) / duration, 0.0, 1.0);
        }

        /** The tick at which the wavefront reaches {@code distance}. */
        public double tickAt(double distance, double power) {
            // Linear travel: at strength 200 in TOUCHDOWN, 174 blocks is reached at 330 + 0.5 * 30
            // = 345.
            return tick + distance / radiusAt(power) * duration;
        }

        public static BlastPhase forTick(double d) {
            // The two windows (330 to 359 and 434 to 477) do not overlap; outside them null is
            // returned.
            for (BlastPhase phase : values()) if (d >= phase.tick && d < phase.tick + phase.duration) return phase;
            return null;
        }
    }

    private final ServerLevel level;
    private final Vec3 center;
    private final double strength;
    private final List<Affected> affected = new ArrayList<>();

    /** How strongly the outward push hits at the given horizontal distance. */
    public static double falloff(double distance, double strength) {
        // Full strength within strength blocks and zero at 5 * strength + 64, which is also the
        // search radius of pushOutward; for strength 200, a distance of 632 gives 1 - 432 / 864 =
        // 0.5.
        return Mth.clamp(1.0 - (distance - strength) / (4.0 * strength + 64.0), 0.0, 1.0);
    }

    public Shockwave(ServerLevel level, Vec3 center, double strength) {
        this.level = level;
        this.center = center;
        this.strength = strength;
    }

    void tick(int tick, ServerPlayer player) {
        if (tick == SHOCKWAVE_TICK) pushOutward(player);
        // The push above still runs at strength 0; only the blast waves need a hole.
        if (strength <= 0.0) return; // nothing to blast from

        for (BlastPhase phase : BlastPhase.values()) {
            // Entities are snapshotted at the phase tick and launched later, once the wavefront
            // reaches them.
            if (tick == phase.tick) queueWave(phase, player);
        }
        affected.removeIf(entry -> {
            // Entries for removed entities, or for entities that changed level, are dropped
            // without a launch.
            if (entry.entity.isRemoved() || entry.entity.level() != level) return true;
            if (tick < entry.tick) return false;
            // Judged again when the wavefront arrives.
            if (isPushable(entry.entity, player)) {
                // The direction is horizontal; normalize yields zero for an entity directly above
                // the center, which then only gets lift.
                Vec3 direction = new Vec3(entry.entity.getX() - center.x, 0.0, entry.entity.getZ() - center.z).normalize();
                // A fraction of 0.5 in TOUCHDOWN gives a push of 0.5 + 0.9 * 0.5 = 0.95 and a lift
                // of 0.3 + 0.2 * 0.5 = 0.4.
                launch(entry.entity, direction.scale(entry.phase.pushBase + entry.phase.pushScale * entry.fraction), entry.phase.liftBase + entry.phase.liftScale * entry.fraction);
            }
            return true;
        });
    }

    private static boolean isPushable(Entity entity, ServerPlayer player) {
        if (entity.isRemoved() || entity.isSpectator() || entity.isPassenger() || entity.noPhysics) return false;
        if (entity instanceof Marker || entity instanceof HangingEntity || entity instanceof Display || entity instanceof Interaction) return false;
        if (entity instanceof ServerPlayer other && other.isCreative()) return false;
        if (player == null) return true;
        // Neither the caster, her fellow passengers nor the animals she owns are pushed.
        return entity != player && !entity.isPassengerOfSameVehicle(player) && !(entity instanceof OwnableEntity o && o.getOwner() == player);
    }

    private void pushOutward(ServerPlayer player) {
        // Every entity gets the same direction, the opposite of DevouredWorld.spawnDirection,
        // rather than a radial push from the center.
        Vec3 outward = new Vec3(-DevouredWorld.spawnDirection.x, 0.0, -DevouredWorld.spawnDirection.z).normalize();
        if (strength <= 0.0) {
            // Without a hole every entity in every other level is pushed at full strength.
            for (ServerLevel each : level.getServer().getAllLevels()) {
                // Only the devoured level is skipped; every other level, this one included, is
                // swept entity by entity.
                if (each.dimension() == DevouredWorld.devouredLevelKey) continue;
                for (Entity entity : each.getAllEntities()) {
                    if (isPushable(entity, player)) launch(entity, outward.scale(0.85), 0.36);
                }
            }
            return;
        }
        double radius = 5.0 * strength + 64.0;
        for (Entity entity : level.getEntities((Entity) null, boundsOf(radius), e -> isPushable(e, player))) {
            double f = falloff(horizontalDistance(entity), strength);
            // Entities past the falloff range get f = 0 and are skipped.
            if (f > 0.0) launch(entity, outward.scale(0.85 * f), 0.36 * f);
        }
    }

    private void queueWave(BlastPhase phase, ServerPlayer player) {
        double radius = phase.radiusAt(strength);
        for (Entity entity : level.getEntities((Entity) null, boundsOf(radius), e -> isPushable(e, player))) {
            // Uses the full 3D distance, so entities high above the center are reached later and
            // get a smaller fraction than their horizontal distance alone would give.
            double distance = entity.position().distanceTo(center);
            if (distance <= radius) {
                // The arrival tick is rounded up, so an entity is never launched before the front
                // reaches it; the fraction is 1 at the center and 0 at the edge.
                affected.add(new Affected(entity, phase, Mth.ceil(phase.tickAt(distance, strength)), 1.0 - distance / radius));
            }
        }
    }

    private AABB boundsOf(double radius) {
        return new AABB(center.x - radius, level.getMinBuildHeight(), center.z - radius, center.x + radius, level.getMaxBuildHeight() + 64, center.z + radius);
    }

    private double horizontalDistance(Entity entity) {
        double dx = entity.getX() - center.x, dz = entity.getZ() - center.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static void launch(Entity entity, Vec3 horizontal, double lift) {
        // Added to the current motion, not set.
        entity.setDeltaMovement(entity.getDeltaMovement().add(horizontal.x, lift, horizontal.z));
        entity.hurtMarked = true;
        entity.resetFallDistance();
    }

    private record Affected(Entity entity, BlastPhase phase, int tick, double fraction) {
    }
}
