/*
 * Computes the camera path and fixed scene geometry for the sun effect. frameForAltitude picks one
 * of two monotone curves in log10 space, one below altitude 126 and one from 126 up, turns the
 * result into an eye point and target, and passes them to createFrame, which builds a ViewFrame
 * whose project maps camera-relative points to screen units. The constant vectors are built in
 * declaration order during class initialization, and several static methods read the fields above
 * them. Moving a field below its users would make them read null or zero.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SunGeometry {
    /**
     * visibilityFactor ramps over 14 units, which is the gap between these two values.
     */
    public static final float FADE_START = 58F, FADE_END = 72F;
    /**
     * These values match the branch threshold in frameForAltitude and the first and last
     * HIGH_BREAKPOINTS.
     */
    public static final float GLOW_FADE_START = 126F, GLOW_FADE_END = 170F;

    /**
     * Immutable; every operation returns a new Vec and leaves both operands unchanged.
     */
    public record Vec(double x, double y, double z) {

        public Vec add(final Vec that) {
            return new Vec(this.x + that.x, this.y + that.y, this.z + that.z);
        }

        public Vec subtract(final Vec that) {
            return new Vec(this.x - that.x, this.y - that.y, this.z - that.z);
        }

        public Vec scale(final double factor) {
            return new Vec(this.x * factor, this.y * factor, this.z * factor);
        }

        public double dot(final Vec that) {
            return this.x * that.x + this.y * that.y + this.z * that.z;
        }

        /**
         * Right-handed cross product: (1,0,0) × (0,1,0) gives (0,0,1).
         */
        public Vec cross(final Vec that) {
            return new Vec(
                this.y * that.z - this.z * that.y,
                this.z * that.x - this.x * that.z,
                this.x * that.y - this.y * that.x
            );
        }

        public double length() {
            return Math.sqrt(this.dot(this));
        }

        public Vec normalized() {
            final double len = this.length();
            // A near-zero vector comes back unchanged instead of being divided by zero, so
            // normalizing zero yields zero rather than NaN.
            return len < 1e-300 ? this : this.scale(1.0 / len);
        }

        /**
         * t = 0 gives this and t = 1 gives that; values outside [0, 1] extrapolate along the same
         * line.
         */
        public Vec lerpTo(final Vec that, final double t) {
            return this.add(that.subtract(this).scale(t));
        }

        float[] toFloats() {
            return new float[] {(float) this.x, (float) this.y, (float) this.z};
        }

        public double getX() {
            return this.x;
        }

        public double getY() {
            return this.y;
        }

        public double getZ() {
            return this.z;
        }
    }

    /**
     * mode records which createFrame branch produced the frame.
     */
    public record ViewFrame(Vec position, Vec center, Vec axis, Vec forward, Vec right, Vec up, double fovDegrees, int mode) {

        /**
         * The point must already be relative to the frame origin. The result is null for points at
         * or behind the camera plane. Element 0 comes from the up component, element 1 from the
         * right component, and element 2 is the raw depth. Example: with fov 60, tanHalf is about
         * 0.577, so depth 10 and up component 5.77 give 1.0.
         */
        public double[] project(final Vec point) {
            final double depth = point.dot(this.forward);
            if (depth <= 1e-12) {
                return null;
            }
            final double tanHalf = Math.tan(Math.toRadians(this.fovDegrees) * 0.5);
            return new double[] {point.dot(this.up) / (depth * tanHalf), point.dot(this.right) / (depth * tanHalf), depth};
        }
    }

    static final double EARTH_RADIUS_KM = 6371.0;
    static final double AU_KM = 1.495978707e8;
    static final double LIGHT_YEAR_KM = 9.46070e15;
    static final double SUN_ANGULAR_SCALE_BASE = 0.00004258750455597227;
    static final double SUN_ANGULAR_SCALE_FINE = 0.000000015812558341348946;
    public static final Vec UP_AXIS = new Vec(0.0, 1.0, 0.0);
    static final Vec FORWARD_AXIS = new Vec(0.0, 0.0, -1.0);
    static final Vec RIGHT_AXIS = new Vec(1.0, 0.0, 0.0);
    static final double OBSERVER_LATITUDE = 36.1;
    static final double OBSERVER_LONGITUDE = -112.1;
    static final Vec[] OBSERVER_AXES = SunGeometry.computeObserverAxes();
    /**
     * sin 38° along UP plus cos 38° times a unit horizontal vector gives a unit vector 38° above
     * the horizontal plane.
     */
    static final Vec SUN_DIRECTION = UP_AXIS.scale(Math.sin(Math.toRadians(38.0)))
        .add(RIGHT_AXIS.scale(-0.64).add(FORWARD_AXIS.scale(-0.77)).normalized().scale(Math.cos(Math.toRadians(38.0))))
        .normalized();
    static final Vec FILL_LIGHT_DIRECTION = RIGHT_AXIS.scale(0.8).add(FORWARD_AXIS.scale(0.5)).normalized();
    static final Vec MOON_DIRECTION = UP_AXIS.scale(-0.75).add(RIGHT_AXIS.scale(-0.4).add(FORWARD_AXIS.scale(0.53))).normalized().scale(60.3);
    static final double SUN_RADIUS_RATIO = 0.2727;
    /**
     * A unit vector with y = -sin 38°.
     */
    static final Vec SUN_POSITION = SUN_DIRECTION.scale(-1.0);
    /**
     * Crossing with UP leaves y = 0, so this is a horizontal unit vector perpendicular to
     * SUN_POSITION.
     */
    static final Vec SUN_PERPENDICULAR = SUN_POSITION.cross(UP_AXIS).normalized();
    static final double SUN_DISTANCE = SunGeometry.computeSunDistance();
    /**
     * SUN_POSITION pushed SUN_DISTANCE along UP, then nudged slightly toward -x.
     */
    static final Vec EARTH_POSITION = SUN_POSITION.add(UP_AXIS.scale(SUN_DISTANCE)).add(RIGHT_AXIS.scale(-0.001));
    static final Vec SECONDARY_LIGHT_DIRECTION = UP_AXIS.scale(0.42).add(FORWARD_AXIS.scale(0.9)).normalized();
    static final double SUN_ANGULAR_SCALE = 0.004650467260962158;
    /**
     * computePlanetPositions reads columns 1 and 3 through (double) casts. Every number here must
     * stay a double literal so it boxes to Double; an int literal would box to Integer and make
     * the cast throw ClassCastException.
     */
    static final Object[][] PLANET_DATA = {
        {"MERCURY", 0.387, 2440.0, 118.0},
        {"VENUS", 0.723, 6052.0, -64.0},
        {"EARTH", 1.0, EARTH_RADIUS_KM, 0.0},
        {"MARS", 1.524, 3390.0, 152.0},
        {"JUPITER", 5.203, 69911.0, -118.0},
        {"SATURN", 9.537, 58232.0, 0.0},
        {"URANUS", 19.19, 25362.0, 76.0},
        {"NEPTUNE", 30.07, 24622.0, -150.0}
    };
    static final Vec[] PLANET_POSITIONS = SunGeometry.computePlanetPositions();
    /**
     * Built like SUN_DIRECTION, with a 42° elevation.
     */
    static final Vec GLARE_DIRECTION = UP_AXIS.scale(Math.sin(Math.toRadians(42.0)))
        .add(RIGHT_AXIS.scale(0.35).add(FORWARD_AXIS.scale(0.94)).normalized().scale(Math.cos(Math.toRadians(42.0))))
        .normalized();
    /**
     * The vector minus its projection onto GLARE_DIRECTION gives a unit vector orthogonal to
     * GLARE_DIRECTION.
     */
    static final Vec TWILIGHT_DIRECTION = RIGHT_AXIS.scale(-0.9).add(FORWARD_AXIS.scale(0.3))
        .subtract(GLARE_DIRECTION.scale(GLARE_DIRECTION.dot(RIGHT_AXIS.scale(-0.9).add(FORWARD_AXIS.scale(0.3)))))
        .normalized();
    /**
     * TWILIGHT_DIRECTION stretched to length 26.4.
     */
    static final Vec OBLIQUE_AXIS = TWILIGHT_DIRECTION.scale(-26.4);
    /**
     * A LinkedHashMap keeps insertion order. The map is public and mutable.
     */
    public static final Map<String, String> TEXTURE_PATHS = new LinkedHashMap<>();

    static {
        TEXTURE_PATHS.put("EarthDay", "moonfall/earth_day.jpg");
        // This value packs three paths joined by '+'.
        TEXTURE_PATHS.put("EarthAux", "moonfall/earth_lights.jpg+moonfall/earth_clouds.jpg+moonfall/earth_height.jpg");
        TEXTURE_PATHS.put("MoonColor", "moonfall/moon_color.jpg");
        TEXTURE_PATHS.put("MilkyWay", "moonfall/milky_way.jpg");
        TEXTURE_PATHS.put("Planets", "shooting_star/planets.jpg");
        TEXTURE_PATHS.put("Rings", "shooting_star/saturn_ring.jpg");
    }

    /**
     * The values are log10 magnitudes. After interpolation and exponentiation, the magnitude
     * changes geometrically between breakpoints: at altitude 58 the result is 10^log10(0.0016) =
     * 0.0016.
     */
    static final double[] LOW_BREAKPOINTS = {58.0, 72.0, 90.0, 100.0, 108.0, 118.0, 126.0};
    static final double[] LOW_VALUES = {
        SunGeometry.logScale(0.0016),
        SunGeometry.logScale(0.008),
        SunGeometry.logScale(0.6),
        SunGeometry.logScale(2.4),
        SunGeometry.logScale(4.2),
        SunGeometry.logScale(40.0),
        SunGeometry.logScale(141.0)
    };
    static final double[] HIGH_BREAKPOINTS = {126.0, 136.0, 139.0, 146.0, 150.0, 158.0, 170.0};
    /**
     * Two entries read SUN_DISTANCE, so this table must stay below it.
     */
    static final double[] HIGH_VALUES = {
        SunGeometry.logScale(0.006047425646948062),
        SunGeometry.logScale(9.9),
        SunGeometry.logScale(SUN_DISTANCE - 0.0015),
        SunGeometry.logScale(SUN_DISTANCE + 0.006),
        SunGeometry.logScale(10.6),
        SunGeometry.logScale(38.0),
        SunGeometry.logScale(88.0)
    };
    static final Vec ZERO_VECTOR = new Vec(0.0, 0.0, 0.0);

    private SunGeometry() {
    }

    /**
     * Builds north and east vectors from latitude and longitude, and side as their normalized
     * cross product. Each returned vector gathers one coordinate (x, y or z) of north, east and
     * side onto UP, FORWARD and RIGHT, which transposes the basis.
     */
    private static Vec[] computeObserverAxes() {
        final double latitude = Math.toRadians(OBSERVER_LATITUDE);
        final double longitude = Math.toRadians(OBSERVER_LONGITUDE);
        final Vec north = new Vec(
            Math.cos(latitude) * Math.sin(longitude),
            Math.sin(latitude),
            Math.cos(latitude) * Math.cos(longitude)
        );
        final Vec east = new Vec(
            -Math.sin(latitude) * Math.sin(longitude),
            Math.cos(latitude),
            -Math.sin(latitude) * Math.cos(longitude)
        );
        final Vec side = east.cross(north).normalized();
        final Vec ax = UP_AXIS.scale(north.x()).add(FORWARD_AXIS.scale(east.x())).add(RIGHT_AXIS.scale(side.x()));
        final Vec ay = UP_AXIS.scale(north.y()).add(FORWARD_AXIS.scale(east.y())).add(RIGHT_AXIS.scale(side.y()));
        final Vec az = UP_AXIS.scale(north.z()).add(FORWARD_AXIS.scale(east.z())).add(RIGHT_AXIS.scale(side.z()));
        return new Vec[] {ax, ay, az};
    }

    /**
     * Solves |SUN_POSITION + t·UP|² = constant for t. With b = SUN_POSITION·UP, the equation is t²
     * + 2bt + (|P|² − constant) = 0, and the method returns the larger root −b + √(b² − (|P|² −
     * constant)). A negative radicand would give NaN.
     */
    private static double computeSunDistance() {
        final double dotUp = SUN_POSITION.dot(UP_AXIS);
        return -dotUp + Math.sqrt(dotUp * dotUp - (SUN_POSITION.dot(SUN_POSITION) - 90.95436900000001));
    }

    /**
     * Rows 2 and 5 take fixed vectors. Every other row is placed in the plane of dir and perp at
     * column-1 distance and column-3 angle: an angle of 0° lies on dir, and 90° lies on perp.
     */
    private static Vec[] computePlanetPositions() {
        final Vec dir = SUN_POSITION.normalized();
        final Vec perp = SUN_PERPENDICULAR.cross(dir).normalized();
        final Vec[] planets = new Vec[PLANET_DATA.length];
        for (int idx = 0; idx < PLANET_DATA.length; idx++) {
            if (idx == 2) {
                planets[idx] = SUN_POSITION;
            } else if (idx == 5) {
                planets[idx] = EARTH_POSITION;
            } else {
                final double distance = (double) PLANET_DATA[idx][1];
                final double radians = Math.toRadians((double) PLANET_DATA[idx][3]);
                planets[idx] = dir.scale(Math.cos(radians) * distance).add(perp.scale(Math.sin(radians) * distance));
            }
        }
        return planets;
    }

    static double logScale(final double value) {
        return Math.log10(value);
    }

    static double lerp(final double a, final double b, final double t) {
        return a + (b - a) * t;
    }

    /**
     * The input is clamped, then 3x² − 2x³ is applied: 0.5 gives 0.5, and 0.25 gives 0.15625.
     */
    static double smoothstep(final double x) {
        final double clamped = Math.max(0.0, Math.min(1.0, x));
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    static float smoothstepFloat(final float x) {
        return (float) SunGeometry.smoothstep(x);
    }

    static double clamp01(final double x) {
        return Math.max(0.0, Math.min(1.0, x));
    }

    static float clampFloat(final float x, final float min, final float max) {
        return Math.max(min, Math.min(max, x));
    }

    /**
     * A trapezoid that rises from 0 at lowEdge to 1 at lowFull, holds, then falls from highFull to
     * 0 at highEdge. The 0.001 floor keeps equal edges from dividing by zero. Example: x = 5 with
     * edges 0, 10, 20, 30 gives 0.5 × 1 = 0.5.
     */
    static float bandWeight(final float x, final float lowEdge, final float lowFull, final float highFull, final float highEdge) {
        return clampFloat((x - lowEdge) / Math.max(lowFull - lowEdge, 0.001F), 0.0F, 1.0F)
            * (1.0F - clampFloat((x - highFull) / Math.max(highEdge - highFull, 0.001F), 0.0F, 1.0F));
    }

    static Vec slerp(final Vec from, final Vec to, final double t) {
        // Both inputs are expected to be unit vectors. The clamp keeps rounding error from pushing
        // acos outside its domain.
        final double cos = Math.max(-1.0, Math.min(1.0, from.dot(to)));
        final double angle = Math.acos(cos) * t;
        final Vec perp = to.subtract(from.scale(cos));
        // When the two vectors are parallel or opposite, perp vanishes and from is returned
        // unchanged.
        return perp.length() < 1e-9 ? from : from.scale(Math.cos(angle)).add(perp.normalized().scale(Math.sin(angle)));
    }

    // Monotone cubic Hermite interpolation through (xs, ys), clamped to the end values.
    static double interpolateMonotone(final double x, final double[] xs, final double[] ys) {
        // xs must be strictly increasing, the same length as ys, and hold at least two entries.
        // Tangents are rebuilt on every call, so each call costs O(n).
        final int length = xs.length;
        if (x <= xs[0]) return ys[0];
        if (x >= xs[length - 1]) return ys[length - 1];
        // The linear scan finds seg with xs[seg] < x ≤ xs[seg+1]. It stops because x is already
        // below the last breakpoint.
        int seg = 0;
        while (x > xs[seg + 1]) seg++;

        final double[] tangents = new double[length];
        final double[] slopes = new double[length - 1];
        for (int k = 0; k < length - 1; k++) {
            slopes[k] = (ys[k + 1] - ys[k]) / (xs[k + 1] - xs[k]);
        }
        tangents[0] = slopes[0];
        tangents[length - 1] = slopes[length - 2];
        for (int k = 1; k < length - 1; k++) {
            // At a flat point or a sign change of slope the tangent is zero, so the curve cannot
            // overshoot a local extreme.
            if (slopes[k - 1] * slopes[k] <= 0.0) {
                tangents[k] = 0.0;
            } else {
                final double w1 = 2.0 * (xs[k + 1] - xs[k]) + (xs[k] - xs[k - 1]);
                final double w2 = (xs[k + 1] - xs[k]) + 2.0 * (xs[k] - xs[k - 1]);
                // For neighbours of equal sign this weighted harmonic mean of the two slopes keeps
                // the tangent between them, which preserves monotonicity.
                tangents[k] = (w1 + w2) / (w1 / slopes[k - 1] + w2 / slopes[k]);
            }
        }

        final double h = xs[seg + 1] - xs[seg];
        // tt runs from 0 to 1 across the segment and feeds the four Hermite basis polynomials.
        final double tt = (x - xs[seg]) / h;
        final double t2 = tt * tt;
        final double t3 = t2 * tt;
        return (2.0 * t3 - 3.0 * t2 + 1.0) * ys[seg]
            + (t3 - 2.0 * t2 + tt) * h * tangents[seg]
            + (-2.0 * t3 + 3.0 * t2) * ys[seg + 1]
            + (t3 - t2) * h * tangents[seg + 1];
    }

    // The mode tells whether {@code given} is the position (0), the center (1) or the axis (other);
    // the remaining two are derived from it.
    static ViewFrame createFrame(final int mode, final Vec given, final Vec target, final Vec hint, final double fovDegrees) {
        final Vec position;
        final Vec center;
        final Vec axis;
        // 23481.065876628472 is the reciprocal of SUN_ANGULAR_SCALE_BASE, and
        // 6.3240873387645096E07 is the reciprocal of SUN_ANGULAR_SCALE_FINE. All three branches
        // therefore describe one linear chain, position → center → axis, entered at a different
        // point.
        switch (mode) {
            case 0:
                position = given;
                center = SunGeometry.SUN_POSITION.add(position.scale(SunGeometry.SUN_ANGULAR_SCALE_BASE));
                axis = SunGeometry.OBLIQUE_AXIS.add(center.scale(SunGeometry.SUN_ANGULAR_SCALE_FINE));
                break;
            case 1:
                center = given;
                position = center.subtract(SunGeometry.SUN_POSITION).scale(23481.065876628472);
                axis = SunGeometry.OBLIQUE_AXIS.add(center.scale(SunGeometry.SUN_ANGULAR_SCALE_FINE));
                break;
            default:
                axis = given;
                center = axis.subtract(SunGeometry.OBLIQUE_AXIS).scale(6.3240873387645096E07);
                position = center.subtract(SunGeometry.SUN_POSITION).scale(23481.065876628472);
                break;
        }
        // hint must not be parallel to target − given. Otherwise side normalizes to zero and the
        // basis collapses.
        final Vec forward = target.subtract(given).normalized();
        final Vec side = forward.cross(hint).normalized();
        return new ViewFrame(position, center, axis, forward, side.cross(forward), side, fovDegrees, mode);
    }

    public static ViewFrame frameForAltitude(final float altitude) {
        // The low branch uses mode 0, with the eye above UP_AXIS at height pow and offset along
        // FILL_LIGHT_DIRECTION.
        if (altitude < 126.0F) {
            final double pow = Math.pow(10.0, interpolateMonotone(altitude, LOW_BREAKPOINTS, LOW_VALUES));
            final Vec observer = getUpAxis().add(SunGeometry.UP_AXIS.scale(pow)).add(SunGeometry.FILL_LIGHT_DIRECTION.scale(pow * 0.35));
            // log10(pow) recovers the interpolated value. A value of −1.3 gives blend 0 and the
            // target UP_AXIS; 0.6 gives blend 1 and the target origin. The fov narrows from 62 to
            // 56 as altitude goes from 72 to 122.
            final double blend = SunGeometry.smoothstep((Math.log10(pow) + 1.3) / 1.9);
            return createFrame(0, observer, getUpAxis().lerpTo(SunGeometry.ZERO_VECTOR, blend), SunGeometry.FORWARD_AXIS.lerpTo(SunGeometry.UP_AXIS, 0.0), SunGeometry.lerp(62.0, 56.0, SunGeometry.smoothstep((altitude - 72.0F) / 50.0)));
        }

        final double pow = Math.pow(10.0, interpolateMonotone(altitude, HIGH_BREAKPOINTS, HIGH_VALUES));
        // highBlend ramps over altitude 150–170 and lowBlend over 126–138. Together they fade the
        // glare offset and swing the eye along SUN_PERPENDICULAR.
        final double highBlend = SunGeometry.smoothstep((altitude - 150.0) / 20.0);
        final double lowBlend = SunGeometry.smoothstep((altitude - 126.0F) / 12.0);
        final Vec glare = FILL_LIGHT_DIRECTION.scale(0.002101693349837231 * (1.0 - lowBlend)).add(RIGHT_AXIS.scale(0.0006 * lowBlend)).scale(1.0 - highBlend);
        final Vec sun = SUN_POSITION.add(UP_AXIS.scale(pow)).add(glare).add(SUN_PERPENDICULAR.scale(pow * 0.7 * highBlend));
        // The view direction turns between altitudes 128 and 142, from pointing back at
        // SUN_POSITION to pointing at the origin.
        final Vec tilted = SunGeometry.slerp(SunGeometry.SUN_POSITION.subtract(sun).normalized(), sun.scale(-1.0).normalized(), SunGeometry.smoothstep((altitude - 128.0) / 14.0));
        // glowWeight rises over 139–142 and falls over 146–151. Meanwhile the view bends toward
        // EARTH_POSITION and the fov widens by up to 8 degrees.
        final double glowWeight = SunGeometry.smoothstep((altitude - 139.0) / 3.0) * (1.0 - SunGeometry.smoothstep((altitude - 146.0) / 5.0));
        final Vec secondary = SunGeometry.slerp(tilted, EARTH_POSITION.subtract(sun).normalized(), glowWeight);
        final Vec perpendicular = FORWARD_AXIS.lerpTo(SUN_PERPENDICULAR, highBlend).normalized();
        return createFrame(1, sun, sun.add(secondary), perpendicular, SunGeometry.lerp(56.0, 60.0, SunGeometry.smoothstep((altitude - 140.0) / 30.0)) + 8.0 * glowWeight);
    }

    public static float visibilityFactor(final float altitude) {
        // Altitude 65 gives (65 − 58) / 14 = 0.5. The result is 0 at or below 58 and 1 from 72 up.
        return SunGeometry.clampFloat((altitude - FADE_START) / 14.0F, 0.0F, 1.0F);
    }

    static Vec getUpAxis() {
        return UP_AXIS;
    }

}
