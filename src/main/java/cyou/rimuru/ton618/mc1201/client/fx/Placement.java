/*
 * Value record for a sampled effect pose. Rotations default to NaN, which must be tested with
 * Float.isNaN because NaN never equals itself.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

/**
 * Immutable sampled position, rotation and scale; unset rotations are NaN.
 */
public record Placement(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
    public static final float UNSET = Float.NaN;

    public Placement withScale(float scale) {
        return new Placement(x, y, z, yaw, pitch, roll, scale);
    }

    public static Placement at(float x, float y, float z) {
        return new Placement(x, y, z, UNSET, UNSET, UNSET, 1F);
    }
}
