/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.ScreenFxState (shared by the library's classes,
 * not one the mod calls): the version-neutral screen effect mix of one frame (written from the mod's callers). Effects
 * raise the fields (Math.max) or set them; flashes and vignettes add up with their colours blended by weight. All zero
 * means idle.
 */
package cyou.rimuru.rimulib.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ScreenFxState {
  public float shake;
  public float bloom;
  public float bloomRadius;
  public float aberration;
  public float zoomBlur;
  public float synthetic;
  public float desaturate;
  public float tape;
  public float rewind;
  public float rewindTear;
  public float stepFps;
  public float freeze;
  public float afterimage;
  public float keepHot;
  public float contrast;
  /** Blended flash colour and its summed strength (capped at 1). */
  public int flashColor;
  public float flash;
  /** Blended vignette colour and its summed strength (capped at 1). */
  public int vignetteColor;
  public float vignette;

  public void addFlash(int rgb, float amount) {
    if (!(amount > 0)) return;
    flashColor = blend(flashColor, flash, rgb, amount);
    flash = Math.min(1F, flash + amount);
  }

  public void addVignette(int rgb, float amount) {
    if (!(amount > 0)) return;
    vignetteColor = blend(vignetteColor, vignette, rgb, amount);
    vignette = Math.min(1F, vignette + amount);
  }

  public void reset() {
    for (Field f : floatFields()) setField(f, 0F);
    flashColor = 0;
    vignetteColor = 0;
  }

  public boolean idle() {
    for (Field f : floatFields()) {
      if (getField(f) != 0F) return false;
    }
    return true;
  }

  /** The fields that are not 0 at three decimals, e.g. {@code bloom=0.55 flash=0.3#ffe8b8}. */
  public String describe() {
    StringBuilder out = new StringBuilder();
    for (Field f : floatFields()) {
      String v = Fmt.num(getField(f));
      if (v.equals("0")) continue;
      if (out.length() > 0) out.append(' ');
      out.append(f.getName()).append('=').append(v);
      if (f.getName().equals("flash")) out.append(String.format("#%06x", flashColor & 0xFFFFFF));
      if (f.getName().equals("vignette")) out.append(String.format("#%06x", vignetteColor & 0xFFFFFF));
    }
    return out.toString();
  }

  private static int blend(int oldRgb, float oldAmount, int rgb, float amount) {
    float w = amount / (oldAmount + amount);
    int r = Math.round(((oldRgb >> 16) & 255) * (1 - w) + ((rgb >> 16) & 255) * w);
    int g = Math.round(((oldRgb >> 8) & 255) * (1 - w) + ((rgb >> 8) & 255) * w);
    int b = Math.round((oldRgb & 255) * (1 - w) + (rgb & 255) * w);
    return (r << 16) | (g << 8) | b;
  }

  private static Field[] fields;

  private static Field[] floatFields() {
    if (fields == null) {
      fields = java.util.Arrays.stream(ScreenFxState.class.getDeclaredFields())
          .filter(f -> f.getType() == float.class && !Modifier.isStatic(f.getModifiers())).toArray(Field[]::new);
    }
    return fields;
  }

  private float getField(Field f) {
    try {
      return f.getFloat(this);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private void setField(Field f, float v) {
    try {
      f.setFloat(this, v);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
