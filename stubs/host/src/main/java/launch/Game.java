/* The start as the tests drive it (not a game class): boots once per JVM and runs console commands, returning their output. */
package launch;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * Boots the game once through Boot.start and runs console commands, teeing System.out into a
 * buffer while each runs so the text is both printed and returned; System.out is restored even on
 * failure, and boot errors come back wrapped.
 */
public final class Game {
  private final String bootLog;

  private Game(String bootLog) {
    this.bootLog = bootLog;
  }

  public static Game boot(String version, Path gameDir) throws Throwable {
    StringBuilder out = new StringBuilder();
    capture(out, () -> {
      try {
        Boot.start(version, gameDir);
      } catch (Throwable e) {
        throw new IllegalStateException("Boot failed", e);
      }
    });
    return new Game(out.toString());
  }

  public String bootLog() {
    return bootLog;
  }

  /** Runs one console command and returns what it printed. */
  public String run(String command) {
    StringBuilder out = new StringBuilder();
    capture(out, () -> Boot.command(command));
    return out.toString();
  }

  private static void capture(StringBuilder sink, Runnable action) {
    PrintStream original = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(new OutputStream() {
      @Override
      public void write(int b) {
        bytes.write(b);
        original.write(b);
      }

      @Override
      public void write(byte[] buf, int off, int len) {
        bytes.write(buf, off, len);
        original.write(buf, off, len);
      }
    }, true, StandardCharsets.UTF_8));
    try {
      action.run();
    } finally {
      System.setOut(original);
      sink.append(bytes.toString(StandardCharsets.UTF_8));
    }
  }
}
