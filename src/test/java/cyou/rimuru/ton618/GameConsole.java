/*
 * Boots the game as the start does (the same class loader, the mods' mixins applied) once per test JVM, at the version the
 * subclass names, and drives it with the console's typed commands. Surefire forks a JVM per test class.
 */
package cyou.rimuru.ton618;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import launch.Game;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class GameConsole {
  private static Game game;
  static Path gameDir;

  abstract String version();

  @BeforeAll
  void boot() throws Throwable {
    if (game == null) {
      gameDir = Files.createTempDirectory("ton618-" + version());
      game = Game.boot(version(), gameDir);
    }
  }

  static String bootLog() {
    return game.bootLog();
  }

  /** Runs the commands in order and returns all they printed. */
  static String run(String... commands) {
    StringBuilder out = new StringBuilder();
    for (String command : commands) {
      out.append(game.run(command));
    }
    return out.toString();
  }

  /** The printed lines that start with the prefix, joined by newlines. */
  static String lines(String out, String prefix) {
    return Arrays.stream(out.split("\n")).filter(l -> l.startsWith(prefix)).collect(Collectors.joining("\n"));
  }
}
