/*
 * The solar-view timeline of the TON 618 cutscene. From MIN_SUN_LEVEL on, the cutscene time t in
 * ticks is the camera's SolarSystem level: the unsized (far) variant leaves the Earth and climbs to
 * the solar system (levels 58..170) and keeps the space view until the flash at 410; the sized
 * (near) variant climbs only until it faces the Sun (NEAR_LEVEL) and is back before the hole shows
 * at 194. The cue curves (glow, corona, eclipse, lens) follow the shared tick timeline, and
 * sunTime maps the sized variant's late cues (collapse 400, flash 428) onto it. The draw and apply
 * helpers hand their uniforms to a sink as float arrays; the names match the ton_space, ton_world
 * and ton_optics programs.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import java.util.function.BiConsumer;

/** Cutscene time to space-view camera, strengths and uniforms. */
final class SunView {
    /** Time-lapse of the Earth's turn while the camera climbs, in hours per tick. */
    private static final double HOURS_PER_TICK = 0.02;
    /** Distance of the hole from the space-view camera, and its widest angular size in degrees. */
    private static final float HOLE_DISTANCE = 1000F;
    private static final float HOLE_ARC = 35F;
    /** The sized variant's top level: out where the camera has turned back to face the Sun. */
    private static final float NEAR_LEVEL = 136;

    private SunView() {}

    /** The camera's level at cutscene time t. */
    static float levelAt(float t, boolean near) {
        return SolarSystem.clampF(t, SolarSystem.MIN_SUN_LEVEL, near ? NEAR_LEVEL : SolarSystem.MAX_SUN_LEVEL);
    }

    /** 0..1 strength of the space view at cutscene time t. */
    static float sunFactor(float t, boolean near) {
        float out = near ? fade(t, 170, 186) : fade(t, 402, 414);
        return SolarSystem.sunFade(levelAt(t, near)) * out;
    }

    /** The sized variant's tick on the shared cue timeline: same until 268, then 18 ticks late from 400. */
    static float sunTime(float t) {
        if (t <= 268) return t;
        return t < 400 ? 268 + (t - 268) * (114F / 132F) : t - 18;
    }

    /** The hole's glow: up with the reveal (194..212), down after the after-shock (432..458). */
    static float glowAt(float t) {
        return SolarSystem.smoothstepF((t - 194) / 18F) * fade(t, 432, 458);
    }

    /** The corona: flares with the warp (256..268) and dies into the collapse (382..410). */
    static float coronaAt(float t) {
        return SolarSystem.smoothstepF((t - 256) / 12F) * fade(t, 382, 410);
    }

    /** The deep eclipse between the collapse (382) and the flash (410). */
    static float eclipseAt(float t) {
        return SolarSystem.smoothstepF((t - 382) / 12F) * fade(t, 408, 412);
    }

    /** Visibility of the sun reticle: once the camera is up, until before the hole shows. */
    static float intensity(float t, boolean near) {
        return SolarSystem.windowFade(t, SolarSystem.MID_SUN_LEVEL, 90, near ? 150 : 176, near ? 166 : 194);
    }

    static SolarSystem.ViewFrame frame(float t, boolean near) {
        return SolarSystem.frameFor(levelAt(t, near));
    }

    /** Hours the Earth has turned since the climb began. */
    static double hourOf(float t) {
        return Math.max(0, t - SolarSystem.MIN_SUN_LEVEL) * HOURS_PER_TICK;
    }

    /**
     * The sun at scale 1 (the Sun sits at the origin, the Earth at ECLIPTIC_NORMAL) as seen from the
     * Earth turned by the given hours: hour 0 is the Sun itself.
     */
    static SolarSystem.Vector3 position(double hour) {
        SolarSystem.Vector3 earth = SolarSystem.ECLIPTIC_NORMAL;
        SolarSystem.Vector3 sun = earth.scale(-1);
        double angle = -hour * Math.PI / 12;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return earth.plus(new SolarSystem.Vector3(sun.x() * cos + sun.z() * sin, sun.y(), sun.z() * cos - sun.x() * sin));
    }

    /**
     * The space view's uniforms: the camera frame at the three scales, the lights, the Moon, the
     * observer basis, the planets, and the hole placed ahead of the camera in the frame's axes.
     */
    static void drawSunView(float t, float sun, float seed, boolean near, BiConsumer<String, float[]> sink) {
        float level = levelAt(t, near);
        SolarSystem.ViewFrame frame = SolarSystem.frameFor(level);
        sink.accept("SpaceP", new float[] {level, sun, seed, near ? 1F : 0F});
        sink.accept("SpaceO", vec4(frame.origin(), (float) frame.fovDegrees()));
        sink.accept("SpaceC", vec4(frame.center(), frame.mode()));
        sink.accept("SpaceG", vec4(frame.eye(), 0F));
        sink.accept("SpaceF", frame.forward().toFloatArray());
        sink.accept("SpaceU", frame.up().toFloatArray());
        sink.accept("SpaceR", frame.right().toFloatArray());
        sink.accept("SunL", vec4(SolarSystem.SKY_POLE, SolarSystem.sunFade(level)));
        sink.accept("SunF", vec4(SolarSystem.SUN_DIR, (float) SolarSystem.clamp01(level / SolarSystem.DAY_LEVEL)));
        sink.accept("SunT", SolarSystem.SUN_TILT.toFloatArray());
        sink.accept("Moon", vec4(SolarSystem.ECLIPTIC_AXIS, (float) SolarSystem.SCALE_FACTOR));
        sink.accept("MoonL", SolarSystem.MOON_POS.toFloatArray());

        float[] observer = new float[12];
        for (int i = 0; i < 3; i++) System.arraycopy(vec4(SolarSystem.OBSERVER_BASIS[i], 0F), 0, observer, i * 4, 4);
        sink.accept("Observer", observer);
        // Planet positions at scale 1 (AU), radius in AU in w.
        float[] planets = new float[SolarSystem.PLANET_POS.length * 4];
        for (int i = 0; i < SolarSystem.PLANET_POS.length; i++) {
            double radius = (double) SolarSystem.PLANET_DATA[i][2] / SolarSystem.AU_KM;
            System.arraycopy(vec4(SolarSystem.PLANET_POS[i], (float) radius), 0, planets, i * 4, 4);
        }
        sink.accept("PlanetP", planets);

        // The hole grows from the reveal to the devour, then opens wide until the flash.
        float cue = near ? sunTime(t) : t;
        float arc = HOLE_ARC * (0.25F * SolarSystem.smoothstepF((cue - 194) / 74F)
                + 0.75F * SolarSystem.smoothstepF((cue - 268) / 142F));
        SolarSystem.Vector3 hole = frame.forward().plus(frame.up().scale(0.12)).normalize().scale(HOLE_DISTANCE);
        float radius = (float) (HOLE_DISTANCE * Math.tan(Math.toRadians(arc)) / 2.6);
        sink.accept("Hole", vec4(hole, radius));
        sink.accept("HoleN", vec4(frame.up().plus(frame.forward().scale(0.35)).normalize(), glowAt(cue)));
    }

    /** The sun over the world: its direction and how much of it shows, and the cue strengths. */
    static void applySun(float t, boolean near, BiConsumer<String, float[]> sink) {
        float cue = near ? sunTime(t) : t;
        float eclipse = eclipseAt(cue);
        sink.accept("Sun", vec4(SolarSystem.SKY_POLE, 1F - eclipse));
        sink.accept("SunK", new float[] {coronaAt(cue), eclipse, glowAt(cue), near ? 1F : 0F});
    }

    /** Gravitational lensing: Lens = (0, -1, 0, 0) when off, (0, 2.6·l², 0.16·pulse, 0) when on. */
    static void applyLens(float t, boolean near, BiConsumer<String, float[]> sink) {
        float cue = near ? sunTime(t) : t;
        float lens = SolarSystem.smoothstepF((cue - 256) / 126F) * fade(cue, 410, 418);
        float pulse = 0.5F + 0.5F * (float) Math.sin(cue * 0.35F);
        sink.accept("Lens", lens > 0.001F ? new float[] {0F, 2.6F * lens * lens, 0.16F * pulse, 0F} : new float[] {0F, -1F, 0F, 0F});
        sink.accept("LensK", new float[] {lens, pulse});
    }

    /** 1 before start, 0 after end, smooth between. */
    private static float fade(float t, float start, float end) {
        return 1F - SolarSystem.smoothstepF((t - start) / (end - start));
    }

    private static float[] vec4(SolarSystem.Vector3 v, float w) {
        float[] xyz = v.toFloatArray();
        return new float[] {xyz[0], xyz[1], xyz[2], w};
    }
}
