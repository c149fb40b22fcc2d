/*
 * Replaces the level-receiving screen's drawing whenever BlackHoleEffect reports a non-zero dim
 * level.
 */
package cyou.rimuru.ton618.mc1201.client.mixin;

import cyou.rimuru.ton618.mc1201.client.fx.BlackHoleEffect;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ReceivingLevelScreen.class)
abstract class LevelLoadingScreenMixin {

	@Inject(method = "m_88315_", at = @At("HEAD"), cancellable = true)
	private void ton618$mask(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick, final CallbackInfo info) {

		final int dimLevel = BlackHoleEffect.getDimLevel();

		if (dimLevel != 0) {
			// Covers the whole screen using dimLevel as the fill's last argument and cancels the
			// screen's own drawing; a level of 0 leaves the normal screen untouched.
			graphics.m_280509_(0, 0, graphics.m_280182_(), graphics.m_280206_(), dimLevel);
			info.cancel();
		}
	}
}
