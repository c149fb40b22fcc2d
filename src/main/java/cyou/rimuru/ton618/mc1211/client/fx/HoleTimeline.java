/*
 * The space-view timeline of the TON 618 cutscene. From FADE_START on, the cutscene time t in ticks
 * is the camera's SunGeometry altitude: the unsized (far) variant leaves the Earth and climbs to
 * the solar system (altitudes 58..170) and keeps the space view until the flash at 410; the sized
 * (near, "cheap") variant climbs only until it faces the Sun (CHEAP_ALTITUDE) and is back before
 * the hole shows at 194. The cue curves (intensity, pull, capture, lens) follow the shared tick
 * timeline, and timeAt maps the sized variant's late cues (collapse 400, flash 428) onto it. The
 * draw and apply helpers hand their uniforms to a sink as float arrays; the names match the
 * ton_space, ton_world and ton_optics programs.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import java.util.function.BiConsumer;

/** Cutscene time to space-view camera, strengths and uniforms. */
final class HoleTimeline {
    /** Time-lapse of the Earth's turn while the camera climbs, in hours per tick. */
    private static final double HOURS_PER_TICK = 0.02;
    /** Distance of the hole from the space-view camera, and its widest angular size in degrees. */
    private static final float HOLE_DISTANCE = 1000.0F;
    private static final float HOLE_ARC = 35.0F;
    /** The sized variant's top altitude: out where the camera has turned back to face the Sun. */
    private static final float CHEAP_ALTITUDE = 136.0F;

    private HoleTimeline() {
    }

    /** The camera's altitude at cutscene time t. */
    static float altitudeAt(float t, boolean cheap) {
        return SunGeometry.clampFloat(t, SunGeometry.FADE_START, cheap ? CHEAP_ALTITUDE : SunGeometry.GLOW_FADE_END);
    }

    /** 0..1 strength of the space view at cutscene time t. */
    static float spaceAt(float t, boolean cheap) {
        float out = cheap ? fade(t, 170, 186) : fade(t, 402, 414);
        return SunGeometry.visibilityFactor(altitudeAt(t, cheap)) * out;
    }

    /** The sized variant's tick on the shared cue timeline: same until 268, then 18 ticks late from 400. */
    static float timeAt(float t) {
        if (t <= 268) return t;
        return t < 400 ? 268 + (t - 268) * (114.0F / 132.0F) : t - 18;
    }

    /** The hole's glow: up with the reveal (194..212), down after the after-shock (432..458). */
    static float intensityAt(float t) {
        return SunGeometry.smoothstepFloat((t - 194) / 18.0F) * fade(t, 432, 458);
    }

    /** The pull: flares with the warp (256..268) and dies into the collapse (382..410). */
    static float pullAt(float t) {
        return SunGeometry.smoothstepFloat((t - 256) / 12.0F) * fade(t, 382, 410);
    }

    /** The deep capture between the collapse (382) and the flash (410). */
    static float captureAt(float t) {
        return SunGeometry.smoothstepFloat((t - 382) / 12.0F) * fade(t, 408, 412);
    }

    /** Visibility of the sun reticle: once the camera is up, until before the hole shows. */
    static float strengthAt(float t, boolean cheap) {
        return SunGeometry.bandWeight(t, SunGeometry.FADE_END, 90, cheap ? 150 : 176, cheap ? 166 : 194);
    }

    static SunGeometry.ViewFrame frameAt(float t, boolean cheap) {
        return SunGeometry.frameForAltitude(altitudeAt(t, cheap));
    }

    /** Hours the Earth has turned since the climb began. */
    static double elapsedFor(float t) {
        return Math.max(0, t - SunGeometry.FADE_START) * HOURS_PER_TICK;
    }

    /**
     * The sun at scale 1 (the Sun sits at the origin, the Earth at SUN_POSITION) as seen from the
     * Earth turned by the given hours: hour 0 is the Sun itself.
     */
    static SunGeometry.Vec positionAt(double hour) {
        SunGeometry.Vec earth = SunGeometry.SUN_POSITION;
        SunGeometry.Vec sun = earth.scale(-1);
        double angle = -hour * Math.PI / 12;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return earth.add(new SunGeometry.Vec(sun.x() * cos + sun.z() * sin, sun.y(), sun.z() * cos - sun.x() * sin));
    }

    /**
     * The space view's uniforms: the camera frame at the three scales, the lights, the Moon, the
     * observer basis, the planets, and the hole placed ahead of the camera in the frame's axes.
     * A ViewFrame keeps the true up in {@code right} and the side in {@code up} (see project).
     */
    static void drawSpace(float t, float space, float seed, boolean cheap, BiConsumer<String, float[]> sink) {
        float altitude = altitudeAt(t, cheap);
        SunGeometry.ViewFrame frame = SunGeometry.frameForAltitude(altitude);
        SunGeometry.Vec up = frame.right();
        SunGeometry.Vec side = frame.up();
        sink.accept("SpaceP", new float[] {altitude, space, seed, cheap ? 1.0F : 0.0F});
        sink.accept("SpaceO", vec4(frame.position(), (float) frame.fovDegrees()));
        sink.accept("SpaceC", vec4(frame.center(), frame.mode()));
        sink.accept("SpaceG", vec4(frame.axis(), 0.0F));
        sink.accept("SpaceF", frame.forward().toFloats());
        sink.accept("SpaceU", up.toFloats());
        sink.accept("SpaceR", side.toFloats());
        sink.accept("SunL", vec4(SunGeometry.SUN_DIRECTION, SunGeometry.visibilityFactor(altitude)));
        sink.accept("SunF", vec4(SunGeometry.FILL_LIGHT_DIRECTION, (float) SunGeometry.clamp01(altitude / SunGeometry.GLOW_FADE_START)));
        sink.accept("SunT", SunGeometry.SECONDARY_LIGHT_DIRECTION.toFloats());
        sink.accept("Moon", vec4(SunGeometry.MOON_DIRECTION, (float) SunGeometry.SUN_RADIUS_RATIO));
        sink.accept("MoonL", SunGeometry.GLARE_DIRECTION.toFloats());

        float[] observer = new float[12];
        for (int i = 0; i < 3; i++) System.arraycopy(vec4(SunGeometry.OBSERVER_AXES[i], 0.0F), 0, observer, i * 4, 4);
        sink.accept("Observer", observer);
        // Planet positions at scale 1 (AU), radius in AU in w.
        float[] planets = new float[SunGeometry.PLANET_POSITIONS.length * 4];
        for (int i = 0; i < SunGeometry.PLANET_POSITIONS.length; i++) {
            double radius = (double) SunGeometry.PLANET_DATA[i][2] / SunGeometry.AU_KM;
            System.arraycopy(vec4(SunGeometry.PLANET_POSITIONS[i], (float) radius), 0, planets, i * 4, 4);
        }
        sink.accept("PlanetP", planets);

        // The hole grows from the reveal to the devour, then opens wide until the flash.
        float cue = cheap ? timeAt(t) : t;
        float arc = HOLE_ARC * (0.25F * SunGeometry.smoothstepFloat((cue - 194) / 74.0F)
                + 0.75F * SunGeometry.smoothstepFloat((cue - 268) / 142.0F));
        SunGeometry.Vec hole = frame.forward().add(up.scale(0.12)).normalized().scale(HOLE_DISTANCE);
        float radius = (float) (HOLE_DISTANCE * Math.tan(Math.toRadians(arc)) / 2.6);
        sink.accept("Hole", vec4(hole, radius));
        sink.accept("HoleN", vec4(up.add(frame.forward().scale(0.35)).normalized(), intensityAt(cue)));
    }

    /** The sun over the world: its direction and how much of it shows, and the cue strengths. */
    static void apply(float t, boolean cheap, BiConsumer<String, float[]> sink) {
        float cue = cheap ? timeAt(t) : t;
        float capture = captureAt(cue);
        sink.accept("Sun", vec4(SunGeometry.SUN_DIRECTION, 1.0F - capture));
        sink.accept("SunK", new float[] {pullAt(cue), capture, intensityAt(cue), cheap ? 1.0F : 0.0F});
    }

    /** Gravitational lensing: Lens = (0, -1, 0, 0) when off, (0, 2.6·l², 0.16·pulse, 0) when on. */
    static void applyLens(float t, boolean cheap, BiConsumer<String, float[]> sink) {
        float cue = cheap ? timeAt(t) : t;
        float lens = SunGeometry.smoothstepFloat((cue - 256) / 126.0F) * fade(cue, 410, 418);
        float pulse = 0.5F + 0.5F * (float) Math.sin(cue * 0.35F);
        sink.accept("Lens", lens > 0.001F ? new float[] {0.0F, 2.6F * lens * lens, 0.16F * pulse, 0.0F} : new float[] {0.0F, -1.0F, 0.0F, 0.0F});
        sink.accept("LensK", new float[] {lens, pulse});
    }

    /** 1 before start, 0 after end, smooth between. */
    private static float fade(float t, float start, float end) {
        return 1.0F - SunGeometry.smoothstepFloat((t - start) / (end - start));
    }

    private static float[] vec4(SunGeometry.Vec v, float w) {
        float[] xyz = v.toFloats();
        return new float[] {xyz[0], xyz[1], xyz[2], w};
    }
}
