/*
 * Accessor exposing SoundEngine's private instanceToChannel map, whose keys are the playing sound
 * instances; SoundManagerMixin reads its key set.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The engine's playing sound instances.
 */
@Mixin(SoundEngine.class)
interface SoundEngineAccess {
    @Accessor("instanceToChannel")
    Map<SoundInstance, ?> ton618$channels();
}
