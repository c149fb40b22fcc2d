/*
 * Exposes the sound engine's private map keyed by SoundInstance so that SoundManagerMixin can list
 * the sounds it currently tracks.
 */
package cyou.rimuru.ton618.mc1201.client.mixin;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundEngine.class)
interface SoundEngineAccess {

	@Accessor("f_120226_")
	Map<SoundInstance, ?> ton618$channels();
}
