/*
 * Holds the "ultra" quality switch of the hole rendering, bound to the library menu's toggle.
 * init starts it off; the switch then lasts for the session.
 * apply(uniforms) writes it into every pass that draws the hole as the
 * uniform Quality (x: 1 ultra, 0 normal; y: ray-march steps), and apply(passes, screenFx) fits the
 * frame's screen effects to it: normal quality keeps the bloom at its base radius.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import cyou.rimuru.rimulib.mc1211.client.render.PostPass;
import cyou.rimuru.rimulib.mc1211.client.render.ScreenFx;
import cyou.rimuru.rimulib.mc1211.client.render.Uniforms;

import java.util.List;

/** The hole render quality. */
public final class HoleUniforms {
    private static final float NORMAL_STEPS = 48.0F;
    private static final float ULTRA_STEPS = 128.0F;

    private static boolean enabled;

    private HoleUniforms() {
    }

    public static void init() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Once a frame, after the passes are collected and before they are drawn. */
    public static void apply(List<PostPass> passes, ScreenFx screenFx) {
        // The wide bloom is the costly part of the screen effects; the pass list stays as it is.
        if (!enabled) {
            screenFx.bloomRadius = Math.min(screenFx.bloomRadius, 1.0F);
        }
    }

    /** The quality uniforms of a hole pass. */
    public static void apply(Uniforms uniforms) {
        uniforms.f2("Quality", enabled ? 1.0F : 0.0F, enabled ? ULTRA_STEPS : NORMAL_STEPS);
    }
}
