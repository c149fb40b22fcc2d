/*
 * An immutable sample of an effect's position, facing and scale, returned by trail sampling.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

/**
 * A sampled effect position with an optional facing ({@code yaw}/{@code pitch}/{@code roll},
 * NaN when unset) and a scale.
 */
public record Anchor(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
    public Anchor withScale(float scale) {
        return new Anchor(x, y, z, yaw, pitch, roll, scale);
    }

    /**
     * NaN never equals itself, so test for an unset angle with Float.isNaN rather than ==.
     */
    public static final float UNSET = Float.NaN;

    public static Anchor of(float x, float y, float z) {
        return new Anchor(x, y, z, UNSET, UNSET, UNSET, 1f);
    }
}
