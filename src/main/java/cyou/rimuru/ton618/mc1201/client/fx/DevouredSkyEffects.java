/*
 * Sky settings for the devoured dimension: no sky type, black fog at any brightness, and no fog at
 * any column.
 */
package cyou.rimuru.ton618.mc1201.client.fx;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Dimension special effects for the devoured world: no sky, black fog
 * colour and never foggy.
 */
public final class DevouredSkyEffects extends DimensionSpecialEffects {
    public static final ResourceLocation DEVOURED_ID =
            new ResourceLocation("ton618", "devoured");

    public DevouredSkyEffects() {
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Both arguments are ignored, so the fog colour is always black.
        return Vec3.f_82478_;
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return false;
    }
}
