/*
 * Builds the TON 618 cutscene as an ordered list of shots, each a lambda that turns the subject, a
 * partial tick and the shot's t into a camera position, focus point, field of view and roll. Every
 * plan opens with a close-up, a pull-back and a rising sweep that ends at tick 58. After that, a
 * hole with a radius gets approach shots built from its center, cast origin, anchor and elapsed
 * time. Any other hole gets a high hold and low shots aimed along DevouredWorld.spawnDirection.
 */
package cyou.rimuru.ton618.mc1211.client.cinematic;

import cyou.rimuru.rimulib.mc1211.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Shot;
import cyou.rimuru.rimulib.mc1211.client.cinematic.Subject;

import cyou.rimuru.ton618.mc1211.client.fx.HoleClientState;
import cyou.rimuru.ton618.mc1211.hole.DevouredWorld;
import cyou.rimuru.ton618.mc1211.hole.Ton618Skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Shot plan for the TON 618 cutscene: a close shot on the subject, a pull
 * away from the eyes and a rising sweep, followed either by shots framed on
 * the live hole or by a high hold and two low shots looking along the
 * launch direction.
 */
public final class CutscenePlanner {
    private CutscenePlanner() {}

    /**
     * Linear blend that returns a at p = 0 and b at p = 1; for example, lerp(0.5, 1.35, 1.2) =
     * 1.275.
     */
    private static double lerp(float p, double a, double b) { return a + (b - a) * p; }

    /**
     * Launch vector flattened onto the horizontal plane and normalized.
     */
    private static Vec3 horizontalDirection() {
        Vec3 d = DevouredWorld.spawnDirection;
        // The y component is dropped before normalizing, so a launch vector that tilts up or down
        // still gives a unit heading on the ground plane.
        return new Vec3(d.x, 0.0, d.z).normalize();
    }

    public static Cutscene build(Subject subject, HoleClientState hole) {
        Ton618Skill skill = Ton618Skill.TON_618;
        List<Shot> shots = new ArrayList<>();
        int tEnd = 58;

        // ── Opening (0–24): close on the subject, then pull away from the eyes ──
        shots.add(Shot.cut(0, 10, (s, pt, t) -> {
            Vec3 feet = s.feet(pt);
            Vec3 focus = s.frame(feet, 0.36, 1.38, 0.62);
            double right = lerp(t, 1.35, 1.2), up = lerp(t, 1.7, 1.6), fwd = lerp(t, 2.1, 1.85);
            return new CameraPose(s.frame(feet, right, up, fwd), focus, 40F, 0F);
        }));
        shots.add(Shot.cut(10, 24, (s, pt, t) -> {
            Vec3 head = s.eye(pt);
            // Squaring t keeps the camera near the face early and speeds the pull-back later: at t
            // = 0.5, ease is 0.25, so fwd = 1.1 + 6.4 × 0.25 = 2.7.
            float ease = t * t;
            double right = lerp(t, 0.15, 0.6), up = lerp(ease, 0.05, 2.6), fwd = lerp(ease, 1.1, 7.5);
            Vec3 camera = s.frame(head, right, up, fwd);
            Vec3 look = head.add(0.0, lerp(t, 0.0, -0.4), 0.0);
            return new CameraPose(camera, look, (float) lerp(t, 44.0, 62.0), 0.0F);
        }));

        // ── Rising sweep (24–58): the camera climbs far above the subject ──
        shots.add(Shot.sweep(24, tEnd, 3, (s, pt, t) -> {
            Vec3 feet = s.feet(pt);
            // Cubic climb: d is 8 at t = 0, 88 at t = 0.5 and 648 at t = 1, so most of the height
            // comes at the end.
            double d = 8.0 + 640.0 * t * t * t;
            // The forward offset grows with height as 1.2 + 0.02 d, reaching about 14.2 when d =
            // 648.
            Vec3 camera = feet.add(s.forward().scale(1.2 + d * 0.02)).add(0.0, d, 0.0);
            // The sideways wobble of the focus is scaled by d, so it stays visible from high up.
            // Meanwhile roll grows from 0 to 28.
            Vec3 look = feet.add(s.right().scale(Math.sin(t * 2.0) * 0.01 * d));
            return new CameraPose(camera, look, (float) lerp(t, 70.0, 62.0), (float) lerp(t, 0.0, 28.0));
        }));

        // Only a hole with a radius is framed this way, and its approach shots replace the high
        // hold and the low shots entirely.
        if (hole.hasRadius) {
            // the rest of the cutscene is framed on the live hole
            addApproachShots(hole, shots, tEnd);
            return new Cutscene(subject, skill.tier(), skill.title(), skill.color(), 0, shots)
                    .hardCut().fullFrame().priority(2);
        }

        // ── High hold (58–414): far above the subject, looking ahead ──
        shots.add(Shot.cut(58, 414, (s, pt, t) -> {
            // The camera sits 660 above the feet and aims at a point 10 forward and 30 higher, a
            // steep upward tilt.
            Vec3 feet = s.feet(pt).add(0.0, 660.0, 0.0);
            Vec3 look = feet.add(s.forward().scale(10.0)).add(0.0, 30.0, 0.0);
            return new CameraPose(feet, look, 70F, 0F);
        }));

        // ── Low shots (414–530): behind the subject, looking along the launch direction ──
        shots.add(Shot.cut(414, 476, (s, pt, t) -> {
            Vec3 feet = s.feet(pt);
            Vec3 ray = horizontalDirection();
            Vec3 perp = new Vec3(-ray.z, 0.0, ray.x);
            double back = lerp(t, 2.9, 2.4), lift = lerp(t, 0.55, 0.8), roll = lerp(t, -3.0, 0.0);
            Vec3 camera = feet.add(ray.scale(-back)).add(perp.scale(lerp(t, 0.9, 0.7)))
                    .add(0.0, lift, 0.0);
            // The aim uses the unflattened launch vector, so any vertical part of it tilts the
            // view.
            Vec3 look = feet.add(0.0, 1.5, 0.0).add(DevouredWorld.spawnDirection.scale(40.0));
            return new CameraPose(camera, look, (float) lerp(t, 64.0, 58.0), (float) roll);
        }));
        shots.add(Shot.sweep(476, 530, 12, (s, pt, t) -> {
            Vec3 feet = s.feet(pt);
            Vec3 ray = horizontalDirection();
            Vec3 perp = new Vec3(-ray.z, 0.0, ray.x);
            // The camera orbits from 20 to 62 degrees off straight behind while closing from 3.4
            // to 1.6. At t = 0 it is about 3.19 back and 1.16 to the side.
            double angle = Math.toRadians(lerp(t, 20.0, 62.0));
            double dist = lerp(t, 3.4, 1.6);
            Vec3 camera = feet
                    .add(ray.scale(-Math.cos(angle)).add(perp.scale(Math.sin(angle))).scale(dist))
                    .add(0.0, lerp(t, 1.2, 1.9), 0.0);
            Vec3 look = feet.add(0.0, 1.6, 0.0).add(DevouredWorld.spawnDirection.scale(60.0));
            return new CameraPose(camera, look, (float) lerp(t, 60.0, 70.0), 0.0F);
        }));

        return new Cutscene(subject, skill.tier(), skill.title(), skill.color(), 0, shots)
                .hardCut().fullFrame().priority(2);
    }

    /**
     * Shots framed on a live hole: the camera eases from high above down to
     * an orbit point looking at the anchor, then an over-the-shoulder shot
     * from behind the subject toward the anchor.
     */
    private static void addApproachShots(HoleClientState hole, List<Shot> shots, int tEnd) {
        Vec3 center = hole.getCenter(), anchor = hole.anchor;
        double heightDelta = anchor.y - center.y;
        Vec3 out = new Vec3(hole.getCastOrigin().x - center.x, 0.0, hole.getCastOrigin().z - center.z);
        // A cast origin within a block of the center horizontally gives no usable direction, so +Z
        // is used instead of normalizing a near-zero vector.
        Vec3 outward = out.lengthSqr() < 1.0 ? new Vec3(0.0, 0.0, 1.0) : out.normalize();
        // Orbit distance is clamped to 24–220: radius 100 gives 55, radius 20 gives 24 and radius
        // 1000 gives 220.
        double d = Mth.clamp(0.55 * hole.radius, 24.0, 220.0);
        Vec3 orbitEye = center.add(outward.scale(d)).add(0.0, 0.4 * d + heightDelta, 0.0);
        Vec3 highEye = center.add(outward.scale(40.0)).add(0.0, 650.0, 0.0);

        shots.add(Shot.cut(tEnd, 434, (s, pt, t) -> {
            // This shot is timed by the hole's elapsed time, not by t. The camera holds at highEye
            // until 330, then moves over 36 ticks. Progress is a square root followed by a
            // smoothstep, so elapsed 348 gives 0.707 and then about 0.79.
            float u = (float) Math.pow(Mth.clamp((hole.getElapsed(pt) - 330F) / 36F, 0F, 1F), 0.5);
            u = u * u * (3f - 2f * u);
            Vec3 camera = highEye.lerp(orbitEye, u);
            return new CameraPose(camera, anchor, (float) lerp(u, 70.0, 68.0), 0.0F);
        }));
        shots.add(Shot.cut(434, 470, (s, pt, t) -> {
            Vec3 feet = s.feet(pt);
            Vec3 toAnchor = new Vec3(anchor.x - feet.x, 0.0, anchor.z - feet.z);
            // Almost directly under the anchor: face back along the outward direction.
            Vec3 look = toAnchor.lengthSqr() < 1.0
                    ? outward.scale(-1.0)
                    : toAnchor.normalize();
            // Perpendicular to look. The camera sits 2.8 behind, 0.8 along this side and 1.7 up,
            // aiming 30 along look from 1.2 above the feet.
            Vec3 right = new Vec3(-look.z, 0.0, look.x);
            Vec3 camera = feet.add(look.scale(-2.8)).add(right.scale(0.8)).add(0.0, 1.7, 0.0);
            return new CameraPose(camera, feet.add(0.0, 1.2, 0.0).add(look.scale(30.0)), 64.0F, 0.0F);
        }));
    }
}
