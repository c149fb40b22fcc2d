/*
 * Carries the client, partial tick and camera position for one frame's effect hooks.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public record RenderContext(Minecraft minecraft, float partialTick, Vec3 cameraPos) {}
