/*
 * A static camera model driven by a single scalar level. Static initialisers build fixed direction
 * vectors, planet positions and keyed log-scale curves, and frameFor turns a level into a
 * ViewFrame. Below DAY_LEVEL the camera rises along AXIS_Y on the brightness curve and the frame
 * is built at scale 0. From DAY_LEVEL up it follows the sky curve, blending positions with slerp
 * and smoothstep windows, and the frame is built at scale 1. buildFrame derives the other two
 * scale positions, and ViewFrame.project maps camera-relative points to normalized coordinates for
 * overlays.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import java.util.LinkedHashMap;
import java.util.Map;

/// Client-side solar system model: fixed direction basis, planet layout,
/// camera frames at three nested scales and the spline-driven camera path
/// for the sun view.
public final class SolarSystem {

    // ── Level constants ────────────────────────────────────────────────────

    public static final float MIN_SUN_LEVEL = 58;
    /**
     * MIN_SUN_LEVEL and MID_SUN_LEVEL bound the sunFade ramp, and DAY_LEVEL splits the two
     * branches of frameFor. The brightness and sky keys together span MIN_SUN_LEVEL to
     * MAX_SUN_LEVEL.
     */
    public static final float MID_SUN_LEVEL = 72;
    public static final float DAY_LEVEL = 126;
    public static final float MAX_SUN_LEVEL = 170;

    // ── Physical constants ─────────────────────────────────────────────────

    static final double EARTH_RADIUS_KM = 6371.0;
    static final double AU_KM = 149597870.7;
    static final double LIGHT_YEAR_KM = 9.4607e15;

    /**
     * buildFrame uses these as the scale 0→1 and scale 1→2 factors, and their reciprocals appear
     * there as the reverse factors.
     */
    static final double EARTH_RADIUS_IN_AU = 4.258750455597227e-05;
    static final double AU_IN_LIGHT_YEARS = 1.5812558341348946e-08;

    // ── Basis vectors ──────────────────────────────────────────────────────

    public static final Vector3 AXIS_Y = new Vector3(0, 1, 0);
    static final Vector3 AXIS_NEG_Z = new Vector3(0, 0, -1);
    static final Vector3 AXIS_X = new Vector3(1, 0, 0);

    // ── Observer location ──────────────────────────────────────────────────

    static final double LATITUDE_DEG = 36.10;
    static final double LONGITUDE_DEG = -112.10;

    // ── Ground observer basis ──────────────────────────────────────────────

    static final Vector3[] OBSERVER_BASIS = computeObserverBasis();

    /**
     * A unit vector 38 degrees above the horizontal plane, pointing along the normalised (-0.64,
     * 0, 0.77) in x and z. AXIS_NEG_Z scaled by -0.77 contributes +0.77 in z.
     */
    static final Vector3 SKY_POLE = AXIS_Y.scale(Math.sin(Math.toRadians(38)))
        .plus(AXIS_X.scale(-0.64).plus(AXIS_NEG_Z.scale(-0.77)).normalize().scale(Math.cos(Math.toRadians(38))))
        .normalize();
    static final Vector3 SUN_DIR = AXIS_X.scale(0.8).plus(AXIS_NEG_Z.scale(0.5)).normalize();
    /**
     * Not a unit vector: it is normalised and then scaled to length 60.30.
     */
    static final Vector3 ECLIPTIC_AXIS = AXIS_Y.scale(-0.75).plus(AXIS_X.scale(-0.4).plus(AXIS_NEG_Z.scale(0.53))).normalize()
        .scale(60.30);
    static final double SCALE_FACTOR = 0.2727;
    /**
     * The opposite of SKY_POLE, so it is also unit length. It serves as the scale-1 reference
     * point in buildFrame and as Earth's entry in PLANET_POS.
     */
    static final Vector3 ECLIPTIC_NORMAL = SKY_POLE.scale(-1.0);
    /**
     * Perpendicular to both ECLIPTIC_NORMAL and AXIS_Y. The 38-degree tilt of SKY_POLE keeps the
     * two from being parallel, so the cross product is never zero.
     */
    static final Vector3 NODE_DIR = ECLIPTIC_NORMAL.cross(AXIS_Y).normalize();
    /**
     * Must stay below ECLIPTIC_NORMAL, because static fields initialise in textual order and
     * computeHorizon reads it; SKY_VALUES in turn reads this field.
     */
    static final double HORIZON_OFFSET = computeHorizon();
    /**
     * ECLIPTIC_NORMAL raised along AXIS_Y by HORIZON_OFFSET, plus a small nudge in x.
     */
    static final Vector3 SATURN_POLE = ECLIPTIC_NORMAL.plus(AXIS_Y.scale(HORIZON_OFFSET)).plus(AXIS_X.scale(-0.001));
    static final Vector3 SUN_TILT = AXIS_Y.scale(0.42).plus(AXIS_NEG_Z.scale(0.90)).normalize();
    static final double SUN_ANGULAR_SIZE = 0.004650467260962158;

    /**
     * computePlanetPositions reads the rows by index: column 1 as a distance and column 3 as an
     * angle in degrees. Cells are boxed Objects, so column 1 and column 3 must stay written as
     * double literals, or the (double) casts throw.
     */
    static final Object[][] PLANET_DATA = {
        // name,   a,      radiusKm,    aopDeg
        {"MERCURY", 0.387, 2440.0, 118.0},
        {"VENUS", 0.723, 6052.0, -64.0},
        {"EARTH", 1.000, 6371.0, 0.0},
        {"MARS", 1.524, 3390.0, 152.0},
        {"JUPITER", 5.203, 69911.0, -118.0},
        {"SATURN", 9.537, 58232.0, 0.0},
        {"URANUS", 19.19, 25362.0, 76.0},
        {"NEPTUNE", 30.07, 24622.0, -150.0},
    };

    /** Per-planet ecliptic-plane positions (parallel to PLANET_DATA). */
    static final Vector3[] PLANET_POS = computePlanetPositions();

    /**
     * A unit vector 42 degrees above the horizontal plane.
     */
    static final Vector3 MOON_POS = AXIS_Y.scale(Math.sin(Math.toRadians(42)))
        .plus(AXIS_X.scale(0.35).plus(AXIS_NEG_Z.scale(0.94)).normalize().scale(Math.cos(Math.toRadians(42))))
        .normalize();
    /**
     * The vector (-0.9, 0, -0.3) with its MOON_POS component removed and then normalised, so it is
     * perpendicular to MOON_POS.
     */
    static final Vector3 VIEW_DIR = AXIS_X.scale(-0.9).plus(AXIS_NEG_Z.scale(0.3))
        .minus(MOON_POS.scale(MOON_POS.dot(AXIS_X.scale(-0.9).plus(AXIS_NEG_Z.scale(0.3)))))
        .normalize();
    /**
     * Length 26.4, pointing opposite VIEW_DIR. buildFrame uses it as the scale-2 reference point.
     */
    static final Vector3 TILT_AXIS = VIEW_DIR.scale(-26.4);

    // ── Texture path constants ─────────────────────────────────────────────

    public static final Map<String, String> TEXTURE_PATHS = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps these entries in insertion order when iterated.
        TEXTURE_PATHS.put("EarthDay", "moonfall/earth_day.jpg");
        // Holds three paths joined by '+' in a single value.
        TEXTURE_PATHS.put("EarthAux", "moonfall/earth_lights.jpg+moonfall/earth_clouds.jpg+moonfall/earth_height.jpg");
        TEXTURE_PATHS.put("MoonColor", "moonfall/moon_color.jpg");
        TEXTURE_PATHS.put("MilkyWay", "moonfall/milky_way.jpg");
        TEXTURE_PATHS.put("Planets", "shooting_star/planets.jpg");
        TEXTURE_PATHS.put("Rings", "shooting_star/saturn_ring.jpg");
    }

    // ── Camera path keys ───────────────────────────────────────────────────

    static final double[] BRIGHTNESS_KEYS = {58, 72, 90, 100, 108, 118, 126};
    /**
     * Stored as base-10 logs and paired index by index with BRIGHTNESS_KEYS. frameFor interpolates
     * the logs and raises 10 to the result, so s moves smoothly from 0.0016 at level 58 to 141 at
     * level 126.
     */
    static final double[] BRIGHTNESS_VALUES = {
        toLog10(0.0016), toLog10(0.008), toLog10(0.6),
        toLog10(2.4), toLog10(4.2), toLog10(40), toLog10(141),
    };

    /**
     * The keys start at DAY_LEVEL, where the brightness keys end, and run to MAX_SUN_LEVEL.
     */
    static final double[] SKY_KEYS = {126, 136, 139, 146, 150, 158, 170};
    /**
     * The third and fourth values sit just below and just above HORIZON_OFFSET. HORIZON_OFFSET -
     * 0.0015 must stay positive for log10 to be finite.
     */
    static final double[] SKY_VALUES = {
        toLog10(0.006047425646948062),
        toLog10(9.9),
        toLog10(HORIZON_OFFSET - 0.0015),
        toLog10(HORIZON_OFFSET + 0.0060),
        toLog10(10.6),
        toLog10(38),
        toLog10(88),
    };

    /**
     * The point toward which the scale-0 look target is blended.
     */
    static final Vector3 ZERO = new Vector3(0, 0, 0);

    private SolarSystem() {}

    // ── Vector3 ────────────────────────────────────────────────────────────

    /// Immutable 3D vector. Returns a new `Vector3` from every operation so callers
    /// never hit an aliasing bug from accidental mutation.
    public record Vector3(double x, double y, double z) {
        public Vector3 plus(Vector3 b) { return new Vector3(x + b.x, y + b.y, z + b.z); }
        public Vector3 minus(Vector3 b) { return new Vector3(x - b.x, y - b.y, z - b.z); }
        public Vector3 scale(double s) { return new Vector3(x * s, y * s, z * s); }
        public double dot(Vector3 b) { return x * b.x + y * b.y + z * b.z; }

        public Vector3 cross(Vector3 b) {
            return new Vector3(
                y * b.z - z * b.y,
                z * b.x - x * b.z,
                x * b.y - y * b.x
            );
        }

        public double length() { return Math.sqrt(dot(this)); }

        public Vector3 normalize() {
            double len = length();
            // Vectors shorter than 1e-300 come back unchanged, so a zero vector stays zero instead
            // of becoming NaN.
            return len < 1e-300 ? this : scale(1.0 / len);
        }

        public Vector3 rotateToward(Vector3 target, double factor) {
            // A linear blend rather than a rotation: factor 0 returns this, 1 returns target and
            // 0.5 the midpoint, with no renormalisation.
            return plus(target.minus(this).scale(factor));
        }

        float[] toFloatArray() { return new float[] {(float) x, (float) y, (float) z}; }
    }

    // ── ViewFrame ──────────────────────────────────────────────────────────

    /// Camera frame for one level.
    ///
    /// @param origin     the camera position at the first scale
    /// @param center     the camera position at the second scale
    /// @param eye        the camera position at the third scale
    /// @param forward    the normalized look direction
    /// @param up         the normalized up vector
    /// @param right      the normalized right vector
    /// @param fovDegrees vertical field-of-view in degrees
    /// @param mode       the scale index (0, 1 or 2) the frame was built from
    public record ViewFrame(
        Vector3 origin, Vector3 center, Vector3 eye,
        Vector3 forward, Vector3 up, Vector3 right,
        double fovDegrees, int mode
    ) {
        /// Project a camera-relative point to (nx, ny, depth) normalized device coordinates.
        ///
        /// @return a 3-element double array [nx, ny, depth], or `null` if behind camera
        public double[] project(Vector3 point) {
            double depth = point.dot(forward);
            // Points at or behind the camera plane (depth not above 1e-12) return null, and
            // callers must check for that.
            if (depth <= 0.000000000001) return null;
            // Both axes divide by the same vertical half-angle tangent, so nx carries no aspect
            // correction. A point on the top edge of the field of view gives ny = 1.
            double tanHalf = Math.tan(Math.toRadians(fovDegrees) * 0.5);
            return new double[] {
                point.dot(right) / (depth * tanHalf),
                point.dot(up) / (depth * tanHalf),
                depth,
            };
        }
    }

    // ── Private implementation ─────────────────────────────────────────────

    /// Builds a frame from a camera position given at scale `mode`, converting it
    /// to the other two scales.
    static ViewFrame buildFrame(int mode, Vector3 position, Vector3 target, Vector3 upVec, double fovDegrees) {
        Vector3 origin;
        Vector3 center;
        Vector3 eye;
        // mode picks the scale that position is given in, and the other two scales follow from
        // fixed offsets and factors. The factors in cases 1 and 2 are the reciprocals of
        // EARTH_RADIUS_IN_AU and AU_IN_LIGHT_YEARS, so each conversion undoes its match in case 0.
        switch (mode) {
            case 0 -> {
                origin = position;
                center = ECLIPTIC_NORMAL.plus(origin.scale(EARTH_RADIUS_IN_AU));
                eye = TILT_AXIS.plus(center.scale(AU_IN_LIGHT_YEARS));
            }
            case 1 -> {
                center = position;
                origin = center.minus(ECLIPTIC_NORMAL).scale(23481.065876628472);
                eye = TILT_AXIS.plus(center.scale(AU_IN_LIGHT_YEARS));
            }
            // Any mode other than 0 or 1 is treated as scale 2.
            default -> {
                eye = position;
                center = eye.minus(TILT_AXIS).scale(6.3240873387645096E07);
                origin = center.minus(ECLIPTIC_NORMAL).scale(23481.065876628472);
            }
        }

        // position and target must differ, and upVec must not be parallel to forward; otherwise
        // right normalises from a zero vector and stays zero.
        Vector3 forward = target.minus(position).normalize();
        Vector3 right = forward.cross(upVec).normalize();
        // Recomputing up as right × forward makes the three axes orthonormal even when upVec was
        // not perpendicular to forward.
        Vector3 trueUp = right.cross(forward);

        return new ViewFrame(origin, center, eye, forward, trueUp, right, fovDegrees, mode);
    }

    /// Returns the camera frame for the given level.
    ///
    /// @param level the current level (fractional for interpolation between keys)
    /// @return a `ViewFrame` describing the camera for the current level
    public static ViewFrame frameFor(float level) {
        if (level < DAY_LEVEL) {
            // Turns the curve's log value back into a linear size. At level 72 the curve lands
            // exactly on a key and returns log10(0.008), so s = 0.008.
            double s = Math.pow(10.0, monotoneSpline(level, BRIGHTNESS_KEYS, BRIGHTNESS_VALUES));
            // The camera sits above AXIS_Y at distance s, pushed toward SUN_DIR by 0.35 s.
            Vector3 pos = getAxisY().plus(AXIS_Y.scale(s)).plus(SUN_DIR.scale(s * 0.35));
            // The look target slides from AXIS_Y toward the origin as s grows. A log10(s) of -1.3
            // or less gives t = 0, and 0.6 or more gives t = 1, so s = 0.008 (log about -2.1)
            // keeps t at 0.
            double t = smoothstep((Math.log10(s) + 1.3) / 1.9);
            Vector3 target = getAxisY().rotateToward(ZERO, t);
            // A factor of 0 returns AXIS_NEG_Z unchanged, so up is fixed throughout this branch.
            Vector3 up = AXIS_NEG_Z.rotateToward(AXIS_Y, 0.0);
            // The FOV eases from 62 to 56 degrees between level 72 and level 122, and stays 62
            // below 72.
            double fov = lerp(62, 56, smoothstep((level - MID_SUN_LEVEL) / 50.0));
            return buildFrame(0, pos, target, up, fov);
        } else {
            double s = Math.pow(10.0, monotoneSpline(level, SKY_KEYS, SKY_VALUES));
            // t1 ramps from 0 to 1 over levels 150 to 170, and handoff ramps over levels 126 to
            // 138.
            double t1 = smoothstep((level - 150.0) / 20.0);
            double handoff = smoothstep((level - DAY_LEVEL) / 12.0);
            // A small offset that turns from SUN_DIR toward AXIS_X as handoff rises, and fades out
            // entirely as t1 reaches 1.
            Vector3 reveal = SUN_DIR.scale(0.002101693349837231 * (1.0 - handoff))
                .plus(AXIS_X.scale(0.0006 * handoff))
                .scale(1.0 - t1);
            Vector3 targetDir = ECLIPTIC_NORMAL.plus(AXIS_Y.scale(s)).plus(reveal)
                .plus(NODE_DIR.scale(s * 0.7 * t1));
            // Blends linearly from AXIS_NEG_Z to NODE_DIR with t1, then renormalises because the
            // blend shortens the vector.
            Vector3 up = AXIS_NEG_Z.rotateToward(NODE_DIR, t1).normalize();
            // Swings by slerp between two unit directions over levels 128 to 142.
            Vector3 axisPos = slerp(ECLIPTIC_NORMAL.minus(targetDir).normalize(), targetDir.scale(-1.0).normalize(),
                smoothstep((level - 128.0) / 14.0));
            // A bump: t3 rises over levels 139 to 142, is 1 from 142 to 146, falls to 0 by 151,
            // and is 0 outside 139 to 151.
            double t3 = smoothstep((level - 139.0) / 3.0) * (1.0 - smoothstep((level - 146.0) / 5.0));
            Vector3 pos = slerp(axisPos, SATURN_POLE.minus(targetDir).normalize(), t3);
            // Adds up to 8 degrees while t3 is up. At level 144, t3 = 1 and the base is lerp(56,
            // 60, smoothstep(4/30)), about 56.19, giving about 64.2.
            double fov = lerp(56, 60, smoothstep((level - 140.0) / 30.0)) + 8 * t3;
            // The camera is placed at targetDir in scale 1 and looks along pos. buildFrame derives
            // the scale 0 and scale 2 positions from targetDir.
            return buildFrame(1, targetDir, pos.plus(targetDir), up, fov);
        }
    }

    /// Returns the sun fade factor for the given level.
    ///
    /// @param level the current level
    /// @return a value in `[0.0, 1.0]`
    public static float sunFade(float level) {
        // A linear ramp from level 58 to level 72: level 65 gives 0.5, below 58 gives 0 and above
        // 72 gives 1.
        return clampF((level - MIN_SUN_LEVEL) / (MID_SUN_LEVEL - MIN_SUN_LEVEL), 0, 1);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    static Vector3 getAxisY() { return AXIS_Y; }

    private static Vector3[] computeObserverBasis() {
        double lat = Math.toRadians(LATITUDE_DEG);
        double lon = Math.toRadians(LONGITUDE_DEG);
        // up and north are unit vectors built from latitude and longitude with y as the polar
        // axis, and east completes the set by a cross product.
        Vector3 up = new Vector3(Math.cos(lat) * Math.sin(lon), Math.sin(lat), Math.cos(lat) * Math.cos(lon));
        Vector3 north = new Vector3(-Math.sin(lat) * Math.sin(lon), Math.cos(lat), -Math.sin(lat) * Math.cos(lon));
        Vector3 east = north.cross(up).normalize();
        // obsX places the x components of up, north and east on AXIS_Y, AXIS_NEG_Z and AXIS_X.
        // obsY and obsZ do the same with the y and z components.
        Vector3 obsX = AXIS_Y.scale(up.x).plus(AXIS_NEG_Z.scale(north.x)).plus(AXIS_X.scale(east.x));
        Vector3 obsY = AXIS_Y.scale(up.y).plus(AXIS_NEG_Z.scale(north.y)).plus(AXIS_X.scale(east.y));
        Vector3 obsZ = AXIS_Y.scale(up.z).plus(AXIS_NEG_Z.scale(north.z)).plus(AXIS_X.scale(east.z));
        return new Vector3[] {obsX, obsY, obsZ};
    }

    private static double computeHorizon() {
        double a = ECLIPTIC_NORMAL.dot(AXIS_Y);
        // Solves |ECLIPTIC_NORMAL + h·AXIS_Y|² = 90.95436900000001 for h and takes the larger
        // root. That constant is 9.537 squared, which matches SATURN's distance in PLANET_DATA, so
        // SATURN_POLE lies at about that distance from the origin before its x nudge.
        return -a + Math.sqrt(a * a - (ECLIPTIC_NORMAL.dot(ECLIPTIC_NORMAL) - 90.95436900000001));
    }

    private static Vector3[] computePlanetPositions() {
        Vector3 normal = ECLIPTIC_NORMAL.normalize();
        Vector3 perp = NODE_DIR.cross(normal).normalize();
        Vector3[] positions = new Vector3[PLANET_DATA.length];
        for (int i = 0; i < PLANET_DATA.length; i++) {
            // The Earth and Saturn rows take the fixed ECLIPTIC_NORMAL and SATURN_POLE vectors, so
            // their table values are not read. Indices 2 and 5 must stay those rows.
            if (i == 2) { positions[i] = ECLIPTIC_NORMAL; continue; }
            if (i == 5) { positions[i] = SATURN_POLE; continue; }
            double a = (double) PLANET_DATA[i][1];
            double lambda = Math.toRadians((double) PLANET_DATA[i][3]);
            // Every other planet lies in the plane of normal and perp, at distance a and at the
            // column-3 angle. For MARS (a = 1.524, 152 degrees) this gives about -1.346 normal +
            // 0.716 perp.
            positions[i] = normal.scale(Math.cos(lambda) * a).plus(perp.scale(Math.sin(lambda) * a));
        }
        return positions;
    }

    // ── Math utilities ─────────────────────────────────────────────────────

    static double toLog10(double v) { return Math.log10(v); }
    static double lerp(double a, double b, double t) { return a + (b - a) * t; }

    static double smoothstep(double t) {
        t = Math.max(0, Math.min(1, t));
        // A clamped cubic ease: 0.5 gives 0.5, and 0.25 gives 0.15625.
        return t * t * (3 - 2 * t);
    }

    static float smoothstepF(float t) { return (float) smoothstep(t); }

    static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }
    static float clampF(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }

    static float windowFade(float time, float inS, float inE, float outS, float outE) {
        // The same trapezoid as SkillEffect.fadeWindow, in float. For example, a window of 0, 1,
        // 3, 4 at time 3.5 gives 1 × 0.5.
        float i = clampF((time - inS) / Math.max(inE - inS, 0.001f), 0, 1);
        float o = 1 - clampF((time - outS) / Math.max(outE - outS, 0.001f), 0, 1);
        return i * o;
    }

    static Vector3 slerp(Vector3 from, Vector3 to, double t) {
        // Clamping keeps acos defined when rounding pushes the dot product past ±1. from is taken
        // as unit length, since from.scale(dot) removes its component from to only then.
        double dot = Math.max(-1, Math.min(1, from.dot(to)));
        double theta = Math.acos(dot) * t;
        // a is the part of to that is perpendicular to from. When it vanishes, for the same or
        // opposite directions, from is returned for any t.
        Vector3 a = to.minus(from.scale(dot));
        if (a.length() < 1e-9) return from;
        // Rotates from by theta toward a in their shared plane. For example, t = 0.5 between
        // AXIS_X and AXIS_Y gives about (0.707, 0.707, 0).
        return from.scale(Math.cos(theta)).plus(a.normalize().scale(Math.sin(theta)));
    }

    /// Monotone cubic Hermite interpolation of `ys` over the keys `xs`.
    static double monotoneSpline(double x, double[] xs, double[] ys) {
        int n = xs.length;
        // Outside the key range the end values are held flat.
        if (x <= xs[0]) return ys[0];
        if (x >= xs[n - 1]) return ys[n - 1];
        int i = 0;
        while (i < n - 1 && x > xs[i + 1]) i++;
        // Tangents for all keys are rebuilt on each call; only those at i and i + 1 feed the
        // result.
        double[] slopes = new double[n];
        double[] tangents = new double[n];
        for (int j = 0; j < n - 1; j++) {
            slopes[j] = (ys[j + 1] - ys[j]) / (xs[j + 1] - xs[j]);
        }
        tangents[0] = slopes[0];
        tangents[n - 1] = slopes[n - 2];
        for (int j = 1; j < n - 1; j++) {
            // Where neighbouring slopes change sign or one of them is zero, the tangent is set to
            // 0. This prevents overshoot at local extremes and keeps the weighted mean below from
            // dividing by zero.
            if (slopes[j - 1] * slopes[j] <= 0) {
                tangents[j] = 0;
            } else {
                // Otherwise the tangent is a weighted harmonic mean of the two slopes, with
                // weights built from the neighbouring interval widths.
                double w1 = 2 * (xs[j + 1] - xs[j]) + (xs[j] - xs[j - 1]);
                double w2 = (xs[j + 1] - xs[j]) + 2 * (xs[j] - xs[j - 1]);
                tangents[j] = (w1 + w2) / (w1 / slopes[j - 1] + w2 / slopes[j]);
            }
        }
        double dx = xs[i + 1] - xs[i];
        double t = (x - xs[i]) / dx;
        double t2 = t * t, t3 = t2 * t;
        // Cubic Hermite basis: t = 0 returns ys[i] and t = 1 returns ys[i + 1], with the tangents
        // scaled by dx onto the unit interval.
        return (2 * t3 - 3 * t2 + 1) * ys[i]
            + (t3 - 2 * t2 + t) * dx * tangents[i]
            + (-2 * t3 + 3 * t2) * ys[i + 1]
            + (t3 - t2) * dx * tangents[i + 1];
    }
}
