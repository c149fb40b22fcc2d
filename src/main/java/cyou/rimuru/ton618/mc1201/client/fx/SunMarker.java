/*
 * Draws the sun's HUD reticle. SunView supplies the intensity window, the camera frame and the sun
 * position; the position is projected relative to the frame's center, and FxDraw draws corner
 * brackets sized from SUN_ANGULAR_SIZE, plus two labels. Nothing is drawn when the combined alpha
 * is tiny or when the projection falls outside a margin around the screen.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import cyou.rimuru.rimulib.mc1201.client.text.Overlay;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/// The sun-view overlay: projection of the sun onto the screen, drawn as an
/// angular-size corner reticle with labels.
final class SunMarker {
    private static final int SUN_COLOR = 0x7FE2FF;
    private static final int SUN_LABEL_COLOR = 0xFFD6DC;

    private SunMarker() { }

    static void drawSun(GuiGraphics gg, RenderContext ctx, float t, float weight, boolean near) {
        float sunWindow = SunView.intensity(t, near);
        // Fades in over weight 0.1875 to 0.8125; weight 0.5 gives 0.5.
        float fadeIn = Mth.m_14036_(weight * 1.6f - 0.3f, 0f, 1f);
        float alpha = sunWindow * fadeIn;
        if (alpha <= 0.01f) {
            return;
        }

        SolarSystem.ViewFrame frame = SunView.frame(t, near);
        SolarSystem.Vector3 pos = SunView.position(near ? 0.0 : SunView.hourOf(t));
        double[] sunNdc = frame.project(pos.minus(frame.center()));
        // The bounds allow the sun slightly past the vertical edges and well past |nx| = 1. nx is
        // scaled by height below, so a wide screen shows more than ±1 horizontally.
        if (sunNdc == null || Math.abs(sunNdc[0]) > 1.9 || Math.abs(sunNdc[1]) > 1.05) {
            return;
        }

        Font font = ctx.minecraft().f_91062_;
        int w = Overlay.width(gg);
        int h = Overlay.height(gg);
        // Both axes use h/2 pixels per unit, which matches project's single vertical field of
        // view. For example, w 800, h 400 and nx 0.5 give x = 400 + 100 = 500.
        int sunX = (int) (w / 2.0 + sunNdc[0] * h / 2.0);
        int sunY = (int) (h / 2.0 - sunNdc[1] * h / 2.0);
        double tanHalfFov = Math.tan(Math.toRadians(frame.fovDegrees()) * 0.5);
        // The half-extent is 6 pixels plus SUN_ANGULAR_SIZE divided by depth and converted to
        // pixels through the field of view, clamped to 7..160.
        int reticle = (int) Mth.m_14008_(6 + SolarSystem.SUN_ANGULAR_SIZE / Math.max(sunNdc[2], 1e-30) / tanHalfFov * h / 2.0, 7.0, 160.0);

        // alpha in 0..1 becomes the top byte of the ARGB colour, and the second label uses 55% of
        // it.
        int alphaByte = (int) (alpha * 255f);
        int sunArgb = (alphaByte << 24) | SUN_COLOR;
        FxDraw.drawCorners(gg, sunX, sunY, reticle, sunArgb);
        FxDraw.drawScaledText(gg, font, "SUN", sunX + reticle + 4, sunY - 9, sunArgb, 1.0f);
        FxDraw.drawScaledText(gg, font, "G2V", sunX + reticle + 4, sunY + 1,
            ((int) (alphaByte * 0.55f) << 24) | SUN_LABEL_COLOR, 1.0f);
    }
}
