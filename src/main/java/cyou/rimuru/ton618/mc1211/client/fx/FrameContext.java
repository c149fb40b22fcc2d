package cyou.rimuru.ton618.mc1211.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** Everything an effect needs to draw this frame, in one read-only snapshot. */
public record FrameContext(Minecraft minecraft, float partialTick, Vec3 cameraPos) {
}
