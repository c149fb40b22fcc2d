/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.NamedLog (shared by the library's classes, not
 * one the mod calls): the version-neutral body of ModLog (written from the mod's callers), a named logger printing
 * through Logs.
 */
package cyou.rimuru.rimulib.common;

public abstract class NamedLog {
  private final String name;

  protected NamedLog(String name) {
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
