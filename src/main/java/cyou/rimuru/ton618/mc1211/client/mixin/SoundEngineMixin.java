/*
 * Short-circuits SoundEngine.getVolume. When EffectManager reports the source as silenced, the
 * call returns 0.0001; otherwise vanilla computes the volume as usual.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import cyou.rimuru.ton618.mc1211.client.fx.EffectManager;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mutes sound sources that the effects silence.
 */
@Mixin(SoundEngine.class)
abstract class SoundEngineMixin {
    /** A near-zero volume for silenced sources. */
    @Inject(method = "getVolume", at = @At("HEAD"), cancellable = true)
    private void ton618$hush(@Nullable final SoundSource source,
                             final CallbackInfoReturnable<Float> callback) {
        // The returned value replaces the whole computation, so every sound that asks for this
        // source's volume while it is silenced gets it.
        if (EffectManager.isSourceSilenced(source)) {
            callback.setReturnValue(0.0001F);
        }
    }
}
