/*
 * Brackets the client's handling of a respawn packet. At entry, when m_18695_ holds and the
 * packet's m_132955_ is identical to DevouredWorld.devouredLevel, the black hole effect is
 * suspended, and at return the suspension is always cleared.
 */
package cyou.rimuru.ton618.mc1201.client.mixin;

import cyou.rimuru.ton618.mc1201.client.fx.BlackHoleEffect;
import cyou.rimuru.ton618.mc1201.hole.DevouredWorld;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {

	@Inject(method = "m_7992_", at = @At("HEAD"))
	private void ton618$moveStart(final ClientboundRespawnPacket packet, final CallbackInfo info) {
		if (Minecraft.m_91087_().m_18695_() && packet.m_132955_() == DevouredWorld.devouredLevel) {
			BlackHoleEffect.setSuspended(true);
		}
	}

	/**
	 * This runs on a normal return only, so a handler that throws leaves the effect suspended.
	 */
	@Inject(method = "m_7992_", at = @At("RETURN"))
	private void ton618$moveEnd(final ClientboundRespawnPacket packet, final CallbackInfo info) {
		BlackHoleEffect.setSuspended(false);
	}
}
