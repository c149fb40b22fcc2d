/*
 * Short-circuits the sound engine's per-source float lookup whenever FxManager asks for it.
 */
package cyou.rimuru.ton618.mc1201.client.mixin;

import cyou.rimuru.ton618.mc1201.client.fx.FxManager;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
abstract class SoundEngineMixin {

	@Inject(method = "m_120258_", at = @At("HEAD"), cancellable = true)
	private void ton618$hush(@Nullable final SoundSource source, final CallbackInfoReturnable<Float> info) {
		if (FxManager.shouldMute(source)) {
			// The original lookup is skipped and 0.0001 is returned for that source; source may be
			// null here.
			info.setReturnValue(0.0001F);
		}
	}
}
