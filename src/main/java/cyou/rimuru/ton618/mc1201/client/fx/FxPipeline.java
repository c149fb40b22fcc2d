/*
 * Holds the "ultra" quality switch of the hole rendering, bound to the library menu's toggle.
 * init starts it off; the switch then lasts for the session.
 * apply(uniforms) writes it into every pass that draws the hole, as the
 * uniform Quality (x: 1 ultra, 0 normal; y: ray-march steps), and apply(passes, screenFx) fits the
 * frame's screen effects to it: normal quality keeps the bloom at its base radius.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1201.client.render.Uniforms;

import java.util.List;

/** The hole render quality. */
public final class FxPipeline {
    private static final float NORMAL_STEPS = 48F;
    private static final float ULTRA_STEPS = 128F;

    private static boolean ultra;

    private FxPipeline() {}

    public static void init() {
        ultra = false;
    }

    public static boolean ultra() {
        return ultra;
    }

    public static void setUltra(boolean on) {
        ultra = on;
    }

    /** Once a frame, after the passes are collected and before they are drawn. */
    public static void apply(List<?> passes, ScreenFx screenFx) {
        // The wide bloom is the costly part of the screen effects; the pass list stays as it is.
        if (!ultra) screenFx.bloomRadius = Math.min(screenFx.bloomRadius, 1F);
    }

    /** The quality uniforms of a hole pass. */
    public static void apply(Uniforms uniforms) {
        uniforms.f2("Quality", ultra ? 1F : 0F, ultra ? ULTRA_STEPS : NORMAL_STEPS);
    }
}
