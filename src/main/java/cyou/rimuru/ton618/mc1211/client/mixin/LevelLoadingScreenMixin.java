/*
 * Replaces the ReceivingLevelScreen render while HoleClientState reports a non-zero mask colour.
 * The whole GUI area is filled with that ARGB colour and the normal screen is skipped.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import cyou.rimuru.ton618.mc1211.client.fx.HoleClientState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a mask colour is set, the level loading screen is replaced by a full-screen fill of it.
 */
@Mixin(ReceivingLevelScreen.class)
abstract class LevelLoadingScreenMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void ton618$mask(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick,
                             final CallbackInfo callback) {
        final int mask = HoleClientState.getMaskColor();
        // Zero means no mask, so a fully transparent black can't be requested.
        if (mask != 0) {
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), mask);
            // Skips the vanilla background and loading text, leaving only the fill.
            callback.cancel();
        }
    }
}
