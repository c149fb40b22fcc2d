/* Stand-in for the game's class net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (plain; a type only). */
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
