/*
 * Stand-in for the game's class net.minecraft.client.renderer.DimensionSpecialEffects: a dimension's sky settings (plain; not
 * the game). The effects are kept in a static map by id: the three vanilla ones, plus those registered through Forge's
 * RegisterDimensionSpecialEffectsEvent (which calls register). A client level looks its own up with forType.
 */
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
  private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
  private final float cloudLevel;
  private final boolean hasGround;
  private final SkyType skyType;
  private final boolean forceBrightLightmap;
  private final boolean constantAmbientLight;

  static {
    EFFECTS.put(new ResourceLocation("overworld"), new Plain(192F, true, SkyType.NORMAL, false, false));
    EFFECTS.put(new ResourceLocation("the_nether"), new Plain(Float.NaN, true, SkyType.NONE, false, true));
    EFFECTS.put(new ResourceLocation("the_end"), new Plain(Float.NaN, false, SkyType.END, true, false));
  }

  public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
      boolean constantAmbientLight) {
    this.cloudLevel = cloudLevel;
    this.hasGround = hasGround;
    this.skyType = skyType;
    this.forceBrightLightmap = forceBrightLightmap;
    this.constantAmbientLight = constantAmbientLight;
  }

  /** Stand-in only: what the Forge event's register does. A second registration of an id fails, as in Forge. */
  public static void register(ResourceLocation id, DimensionSpecialEffects effects) {
    if (EFFECTS.containsKey(id) && !(EFFECTS.get(id) instanceof Plain)) {
      throw new IllegalStateException("Duplicate DimensionSpecialEffects registration for " + id);
    }
    EFFECTS.put(id, effects);
  }

  /** The effects of that id; unknown ids get the overworld's, as the game does. */
  public static DimensionSpecialEffects forType(ResourceLocation id) {
    DimensionSpecialEffects effects = EFFECTS.get(id);
    return effects != null ? effects : EFFECTS.get(new ResourceLocation("overworld"));
  }

  public Vec3 m_5927_(Vec3 fogColor, float brightness) {
    return getBrightnessDependentFogColor(fogColor, brightness);
  }

  /** The overworld's rule: the fog colour darkened by the brightness. */
  public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
    return fogColor.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
  }

  public boolean m_5781_(int x, int z) {
    return isFoggyAt(x, z);
  }

  public boolean isFoggyAt(int x, int z) {
    return false;
  }

  public float getCloudHeight() {
    return cloudLevel;
  }

  public SkyType skyType() {
    return skyType;
  }

  public enum SkyType {
    NONE, NORMAL, END
  }

  private static final class Plain extends DimensionSpecialEffects {
    Plain(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBright, boolean constantAmbient) {
      super(cloudLevel, hasGround, skyType, forceBright, constantAmbient);
    }
  }
}
