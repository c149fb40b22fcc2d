/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Logs (shared by the library's classes, not one
 * the mod calls): version-neutral log formatting behind ModLog (written from the mod's callers). SLF4J-style "{}"
 * placeholders; a trailing Throwable that no placeholder takes is the error's cause.
 */
package cyou.rimuru.rimulib.common;

import java.util.Arrays;

public final class Logs {
  private Logs() {
  }

  /** Fills the placeholders in order; extra arguments are ignored, missing ones leave "{}". */
  public static String format(String pattern, Object... args) {
    if (pattern == null) return "null";
    if (args == null || args.length == 0) return pattern;
    StringBuilder out = new StringBuilder(pattern.length() + 16 * args.length);
    int from = 0;
    int next = 0;
    while (next < args.length) {
      int at = pattern.indexOf("{}", from);
      if (at < 0) break;
      out.append(pattern, from, at).append(text(args[next++]));
      from = at + 2;
    }
    return out.append(pattern, from, pattern.length()).toString();
  }

  /** The throwable a call carries: its last argument, when it is one and no placeholder takes it. */
  public static Throwable cause(String pattern, Object... args) {
    if (args == null || args.length == 0 || !(args[args.length - 1] instanceof Throwable t)) return null;
    return placeholders(pattern) < args.length ? t : null;
  }

  /** Prints {@code [LOG/<level>] [<name>] text} to System.out, and the cause's toString on the next line. */
  public static void print(String level, String name, String pattern, Object... args) {
    StringBuilder line = new StringBuilder("[LOG/").append(level).append("] [").append(name).append("] ")
        .append(format(pattern, args));
    Throwable cause = cause(pattern, args);
    if (cause != null) line.append(System.lineSeparator()).append(cause);
    System.out.println(line);
  }

  private static int placeholders(String pattern) {
    int n = 0;
    for (int at = pattern == null ? -1 : pattern.indexOf("{}"); at >= 0; at = pattern.indexOf("{}", at + 2)) n++;
    return n;
  }

  private static String text(Object value) {
    if (value instanceof Object[] array) return Arrays.deepToString(array);
    if (value instanceof int[] a) return Arrays.toString(a);
    if (value instanceof float[] a) return Arrays.toString(a);
    if (value instanceof double[] a) return Arrays.toString(a);
    if (value instanceof long[] a) return Arrays.toString(a);
    return String.valueOf(value);
  }
}
