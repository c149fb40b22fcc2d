/*
 * While BlackHoleEffect holds a suspended sound, replaces the manager's m_120405_ entirely: every
 * tracked sound except that one is passed to the engine's m_120274_, and the original method never
 * runs.
 */
package cyou.rimuru.ton618.mc1201.client.mixin;

import cyou.rimuru.ton618.mc1201.client.fx.BlackHoleEffect;

import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SoundManager.class)
abstract class SoundManagerMixin {

	@Shadow @Final private SoundEngine f_120349_;

	@Inject(method = "m_120405_()V", at = @At("HEAD"), cancellable = true)
	private void ton618$keepTrack(final CallbackInfo info) {

		final SoundInstance suspendedSound = BlackHoleEffect.getSuspendedSound();

		if (suspendedSound != null) {

			// The keys are snapshotted first, so stopping sounds cannot disturb the iteration even
			// if the engine's map changes.
			final List<SoundInstance> channels = List.copyOf(((SoundEngineAccess) this.f_120349_).ton618$channels().keySet());

			for (final SoundInstance instance : channels) {
				// The check uses identity, so only the exact suspended instance is spared.
				if (instance != suspendedSound) {
					this.f_120349_.m_120274_(instance);
				}
			}

			info.cancel();
		}
	}
}
