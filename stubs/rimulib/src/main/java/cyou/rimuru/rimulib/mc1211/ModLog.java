/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.ModLog: a named logger (written from the mod's
 * callers). Formatting is the version-neutral Logs: "{}" placeholders, a trailing Throwable is the cause, lines go to
 * System.out as "[LOG/<LEVEL>] [<name>] text".
 */
package cyou.rimuru.rimulib.mc1211;

import cyou.rimuru.rimulib.common.NamedLog;

public final class ModLog extends NamedLog {
  /** The library's own log. */
  public static final ModLog RIMULIB = new ModLog("rimulib");

  public ModLog(String name) {
    super(name);
  }
}
