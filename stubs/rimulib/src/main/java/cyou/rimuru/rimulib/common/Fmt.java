/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Fmt (shared by the library's classes, not one
 * the mod calls): version-neutral number text for recorded frames (written from the mod's callers).
 */
package cyou.rimuru.rimulib.common;

import java.util.Locale;

public final class Fmt {
  private Fmt() {
  }

  /** Up to three decimals, trailing zeros and a bare point dropped: 1.5, 0.355, 12, 0, Infinity, NaN. */
  public static String num(double v) {
    if (Double.isNaN(v) || Double.isInfinite(v)) return Double.toString(v);
    String s = String.format(Locale.ROOT, "%.3f", v);
    s = s.replaceAll("0+$", "");
    if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
    return s.equals("-0") ? "0" : s;
  }

  /** Values joined by commas. */
  public static String nums(float... values) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (i > 0) out.append(',');
      out.append(num(values[i]));
    }
    return out.toString();
  }
}
