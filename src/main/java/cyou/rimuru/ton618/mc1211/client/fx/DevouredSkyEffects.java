/*
 * Client dimension effects that hide the sky and turn fog black; DEVOURED holds the
 * ton618:devoured location.
 */
package cyou.rimuru.ton618.mc1211.client.fx;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * The devoured dimension's sky: no sky rendering, no fog and a black fog colour.
 */
public final class DevouredSkyEffects extends DimensionSpecialEffects {
    public static final ResourceLocation DEVOURED =
            ResourceLocation.fromNamespaceAndPath("ton618", "devoured");

    public DevouredSkyEffects() {
        // NaN cloud height, no ground, no sky type, no forced bright lightmap and no constant
        // ambient light.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    // Black fog regardless of brightness.
    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 tint, float brightness) {
        return Vec3.ZERO;
    }

    @Override
    public boolean isFoggyAt(int x, int y) {
        // Reports no fog anywhere, so no position gets thick fog.
        return false;
    }
}
