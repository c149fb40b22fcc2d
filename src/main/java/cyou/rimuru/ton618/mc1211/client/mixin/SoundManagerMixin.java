/*
 * Intercepts SoundManager.stop(). While HoleClientState holds a kept sound, every other playing
 * instance is stopped directly on the engine and the vanilla stop, which would halt them all, is
 * cancelled. With no kept sound the vanilla stop runs unchanged.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import cyou.rimuru.ton618.mc1211.client.fx.HoleClientState;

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

/**
 * While a kept sound is set, stop() halts every other playing sound but leaves that one running.
 */
@Mixin(SoundManager.class)
abstract class SoundManagerMixin {
    /**
     * The manager's engine, used both to read the playing instances and to stop them one by one.
     */
    @Shadow
    @Final
    private SoundEngine soundEngine;

    @Inject(method = "stop()V", at = @At("HEAD"), cancellable = true)
    private void ton618$keepTrack(final CallbackInfo callback) {
        final SoundInstance tracked = HoleClientState.getKeptSound();
        if (tracked != null) {
            // Iterating a copy of the key set means the stops cannot disturb the loop over the
            // live map.
            for (final SoundInstance instance : List.copyOf(((SoundEngineAccess) this.soundEngine).ton618$channels().keySet())) {
                // The test is by identity, so only that exact instance survives; an equal but
                // distinct instance is stopped.
                if (instance != tracked) {
                    this.soundEngine.stop(instance);
                }
            }
            callback.cancel();
        }
    }
}
