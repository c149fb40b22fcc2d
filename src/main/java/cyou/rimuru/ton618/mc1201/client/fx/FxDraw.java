/*
 * Static HUD drawing helpers for effect overlays. drawCorners places four fillSegment L-shapes at
 * the corners of a square around a centre, and drawCenteredText measures the text and hands it to
 * drawScaledText, which scales through the GUI pose stack.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/// Tiny shared 2D drawing helpers for HUD overlays.
final class FxDraw {
    private FxDraw() { }

    /// Draws one branch of a four-corner target bracket: two thin strips meeting
    /// at the corner position, extending `arm` pixels along each axis.
    static void fillSegment(GuiGraphics gg, int cx, int cy, int arm, int sx, int sy, int color) {
        // sx and sy are ±1 and choose the direction each arm grows from the corner. min and max
        // order the edges so the rectangle spans correctly for either sign. The first strip runs
        // along x with thickness sy, and the second runs along y with thickness sx.
        gg.m_280509_(Math.min(cx, cx + sx * arm), cy, Math.max(cx, cx + sx * arm), cy + sy, color);
        gg.m_280509_(cx, Math.min(cy, cy + sy * arm), cx + sx, Math.max(cy, cy + sy * arm), color);
    }

    /// Draws a four-corner target-bracket reticle around `(cx, cy)`.
    ///
    /// @param cx    reticle centre, screen x
    /// @param cy    reticle centre, screen y
    /// @param size  half-extent of the reticle in pixels
    /// @param color packed ARGB colour
    static void drawCorners(GuiGraphics gg, int cx, int cy, int size, int color) {
        // Each arm is a third of the half-extent and never shorter than 3 pixels: size 30 gives
        // 10, and size 6 gives 3.
        int arm = Math.max(3, size / 3);
        // Each corner passes signs that point its arms back toward the centre.
        fillSegment(gg, cx - size, cy - size,  arm,  1,  1, color);
        fillSegment(gg, cx + size, cy - size,  arm, -1,  1, color);
        fillSegment(gg, cx - size, cy + size,  arm,  1, -1, color);
        fillSegment(gg, cx + size, cy + size,  arm, -1, -1, color);
    }

    /// Draw scaled text with top-left pivot. `s` is a uniform scale.
    static void drawScaledText(
        GuiGraphics gg, Font font, String text, int x, int y, int color, float s
    ) {
        PoseStack pose = gg.m_280168_();
        // The push and pop bracket the translate and scale, so the transform does not leak into
        // later drawing. Text is drawn at 0,0 in the scaled space, which keeps x and y as unscaled
        // pixel positions.
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(s, s, 1);
        gg.m_280056_(font, text, 0, 0, color, false);
        pose.m_85849_();
    }

    /// Draw scaled text centred horizontally around `cx`.
    static void drawCenteredText(
        GuiGraphics gg, Font font, String text, int cx, int y, int color, float s
    ) {
        // Width is measured unscaled and then multiplied by s. For example, text 40 px wide at s =
        // 1.5 gives halfWidth 30, truncated toward zero.
        int halfWidth = (int) (font.m_92895_(text) * s / 2.0F);
        drawScaledText(gg, font, text, cx - halfWidth, y, color, s);
    }
}
