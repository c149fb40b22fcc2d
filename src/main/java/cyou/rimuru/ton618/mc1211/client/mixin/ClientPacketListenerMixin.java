/*
 * Wraps ClientPacketListener.handleRespawn. At its start the HoleClientState respawning flag is
 * raised if the packet targets DevouredWorld.devouredLevelKey on the client thread, and every
 * return clears it again. The flag is therefore true only while the handler itself runs.
 */
package cyou.rimuru.ton618.mc1211.client.mixin;

import cyou.rimuru.ton618.mc1211.client.fx.HoleClientState;
import cyou.rimuru.ton618.mc1211.hole.DevouredWorld;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Flags the client state while a respawn into the devoured dimension is being handled.
 */
@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {
    @Inject(method = "handleRespawn", at = @At("HEAD"))
    private void ton618$moveStart(final ClientboundRespawnPacket packet, final CallbackInfo callback) {
        final Minecraft minecraft = Minecraft.getInstance();
        // The flag is raised only on the client thread, where the respawn is applied.
        if (minecraft.isSameThread()
            && packet.commonPlayerSpawnInfo().dimension() == DevouredWorld.devouredLevelKey) {
            HoleClientState.setRespawning(true);
        }
    }

    @Inject(method = "handleRespawn", at = @At("RETURN"))
    private void ton618$moveEnd(final ClientboundRespawnPacket packet, final CallbackInfo callback) {
        // Cleared whatever the packet's dimension, so every return leaves the flag false.
        HoleClientState.setRespawning(false);
    }
}
