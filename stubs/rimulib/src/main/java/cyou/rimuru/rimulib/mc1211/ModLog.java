/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.ModLog: a named logger (written from the mod's
 * callers). Formatting is the version-neutral Logs: "{}" placeholders, a trailing Throwable is the cause, lines go to
 * System.out as "[LOG/<LEVEL>] [<name>] text".
 */
package cyou.rimuru.rimulib.mc1211;

import cyou.rimuru.rimulib.common.Logs;

public final class ModLog {
  /** The library's own log. */
  public static final ModLog RIMULIB = new ModLog("rimulib");

  private final String name;

  public ModLog(String name) {
    this.name = name;
  }

  public void info(String message, Object... args) {
    Logs.print("INFO", name, message, args);
  }

  public void warn(String message, Object... args) {
    Logs.print("WARN", name, message, args);
  }

  public void error(String message, Object... args) {
    Logs.print("ERROR", name, message, args);
  }

  public void error(String message, Throwable error) {
    Logs.print("ERROR", name, message, error);
  }
}
