/*
 * Draws the sun reticle each frame. Timeline strength and on-screen intensity are combined into a
 * visibility. HoleTimeline supplies the current view frame and the sun position, which is made
 * relative to the frame center and projected with ViewFrame.project. Screen units become pixels
 * scaled by half the screen height. DrawHelper then draws the corners and two labels in colors
 * that carry the alpha in the top byte.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import cyou.rimuru.rimulib.mc1211.client.text.Overlay;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/*
 * The sun marker. A corner-bracketed reticle with a "SUN" / spectral-class label.
 * It is skipped while too faint or when it projects off screen.
 */
final class SunRenderer {

    private static final int SUN_CORE_COLOR = 0x7FE2FF;
    private static final int SUN_GLOW_COLOR = 0xFFD6DC;

    private SunRenderer() {
    }

    static void render(
        final GuiGraphics graphics,
        final FrameContext frame,
        final float elapsed,
        final float intensity,
        final boolean cheap
    ) {
        // The intensity term is 0 up to 0.1875 and reaches 1 at 0.8125.
        final float visibility = HoleTimeline.strengthAt(elapsed, cheap) * Mth.clamp(intensity * 1.6F - 0.3F, 0.0F, 1.0F);
        if (visibility <= 0.01F) {
            return;
        }

        final SunGeometry.ViewFrame view = HoleTimeline.frameAt(elapsed, cheap);
        // Cheap mode samples the position at time 0. Subtracting center gives the camera-relative
        // point that project expects.
        final SunGeometry.Vec relative = HoleTimeline.positionAt(cheap ? 0.0D : HoleTimeline.elapsedFor(elapsed)).subtract(view.center());
        final double[] screen = view.project(relative);
        // Both axes are scaled by half the screen height, so horizontal units exceed 1 on wide
        // screens. That is why the horizontal limit is wider.
        if (screen == null || Math.abs(screen[0]) > 1.9D || Math.abs(screen[1]) > 1.05D) {
            return;
        }

        final Font font = frame.minecraft().font;
        final int screenWidth = Overlay.width(graphics);
        final int screenHeight = Overlay.height(graphics);
        final int centerX = (int) ((screenWidth / 2.0D) + screen[0] * (screenHeight / 2.0D));
        // The sign is flipped because pixel y grows downward.
        final int centerY = (int) ((screenHeight / 2.0D) - screen[1] * (screenHeight / 2.0D));
        // Angular size divided by depth and by tan(fov/2) gives a fraction of the half-height.
        // That fraction plus 6 pixels of padding is clamped to 7–160.
        final int radius = (int) Mth.clamp(
            ((SunGeometry.SUN_ANGULAR_SCALE / Math.max(screen[2], 1.0e-30D)) / Math.tan(Math.toRadians(view.fovDegrees()) * 0.5D) * (screenHeight / 2.0D))
                + 6.0D,
            7.0D,
            160.0D
        );

        final int alpha = (int) (visibility * 255.0F);
        final int core = (alpha << 24) | SUN_CORE_COLOR;
        DrawHelper.drawCorners(graphics, centerX, centerY, radius, core);
        DrawHelper.drawScaledString(graphics, font, "SUN", centerX + radius + 4, centerY - 9, core, 1.0F);
        DrawHelper.drawScaledString(
            graphics,
            font,
            "G2V",
            centerX + radius + 4,
            centerY + 1,
            ((int) (alpha * 0.55F) << 24) | SUN_GLOW_COLOR,
            1.0F
        );
    }

}
