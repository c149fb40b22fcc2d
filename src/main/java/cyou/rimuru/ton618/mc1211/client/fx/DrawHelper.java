/*
 * Static helpers that draw HUD corner brackets and scaled text through GuiGraphics.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Stateless GUI drawing helpers. */
final class DrawHelper {

    private DrawHelper() {
    }

    /** An L-shaped corner: one arm along x and one along y, each {@code length} long. */
    static void fillCorner(GuiGraphics graphics, int x, int y, int length, int dx, int dy, int color) {
        // The signs of dx and dy set which way each arm extends from the corner and which side its
        // one-pixel thickness falls on.
        graphics.fill(Math.min(x, x + dx * length), y, Math.max(x, x + dx * length), y + dy, color);
        graphics.fill(x, Math.min(y, y + dy * length), x + dx, Math.max(y, y + dy * length), color);
    }

    /** Four corner brackets around a square of half-size {@code half} centred at (x, y). */
    static void drawCorners(GuiGraphics graphics, int x, int y, int half, int color) {
        // The arm is a third of the half-size but never shorter than 3; half 12 gives 4 and half 6
        // gives 3.
        int arm = Math.max(3, half / 3);
        // Each corner's signs point its arms inward along the square's edges.
        fillCorner(graphics, x - half, y - half, arm, 1, 1, color);
        fillCorner(graphics, x + half, y - half, arm, -1, 1, color);
        fillCorner(graphics, x - half, y + half, arm, 1, -1, color);
        fillCorner(graphics, x + half, y + half, arm, -1, -1, color);
    }

    /** Draws text scaled by {@code scale}, anchored at its top-left corner. */
    static void drawScaledString(GuiGraphics graphics, Font font, String text, int x, int y, int color, float scale) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        pose.scale(scale, scale, 1.0F);
        graphics.drawString(font, text, 0, 0, color, false);
        pose.popPose();
    }

    /** drawScaledString, centered on {@code centerX}. */
    static void drawCenteredScaledString(GuiGraphics graphics, Font font, String text, int centerX, int y, int color,
                                         float scale) {
        // The scaled width is rounded down. For example, a 50-pixel string at scale 1.5 is 75 wide
        // and starts at centerX - 37.
        int width = (int) (font.width(text) * scale);
        drawScaledString(graphics, font, text, centerX - width / 2, y, color, scale);
    }
}
