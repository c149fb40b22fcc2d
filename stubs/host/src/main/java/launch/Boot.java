/*
 * The start (Forge's and the launcher's part, not a game class): sets up the Mixin service and the transforming class
 * loader, adds the mods' mixin configs (the MixinConfigs attribute of their manifests), then hands over to the console,
 * net.minecraft.client.main.Main, loaded through that loader. Usage: Boot <game version> [game dir].
 */
package launch;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

public final class Boot {
  /** The mixin configs added, kept for the console's report (Mixin forgets them once it has read them). */
  public static final List<Config> CONFIGS = new ArrayList<>();
  private static Object console;
  private static Method command;

  private Boot() {
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 1) {
      System.err.println("usage: run <game version, e.g. 1.20.1 or 1.21.1>");
      System.exit(2);
    }
    try {
      start(args[0], Path.of(args.length > 1 ? args[1] : "run"));
    } catch (Throwable failure) {
      System.exit(1);
    }
    boolean echo = System.console() == null;
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      if (echo) {
        System.out.println("> " + line);
      }
      if (!command(line)) {
        break;
      }
    }
    System.exit(0);
  }

  /** Boots the game at that version; a failure is printed as Forge would and rethrown. Once per JVM. */
  public static synchronized void start(String version, Path gameDir) throws Throwable {
    if (console != null) {
      throw new IllegalStateException("The game runs once per JVM");
    }
    System.setProperty("fml.mcVersion", version);
    TransformingLoader loader = new TransformingLoader(classPath(), Boot.class.getClassLoader());
    MixinService.loader = loader;
    MixinBootstrap.init();
    MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
    for (String config : mixinConfigs(loader)) {
      if (loader.getResource(config) == null) {
        System.out.println("[LOG/WARN] [mixin] Mixin config " + config + " is missing; skipped");
      } else {
        Mixins.addConfiguration(config);
      }
    }
    CONFIGS.addAll(Mixins.getConfigs());
    MixinService.enterDefaultPhase();
    loader.transformer = MixinService.createTransformer();
    Thread.currentThread().setContextClassLoader(loader);
    try {
      Class<?> main = Class.forName("net.minecraft.client.main.Main", true, loader);
      console = main.getMethod("start", String.class, Path.class).invoke(null, version, gameDir);
      command = main.getMethod("command", String.class);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      System.out.println("[LOG/FATAL] [FML] The game failed to start: " + cause);
      throw cause;
    }
  }

  /** Runs one console command; false once the console quits. */
  public static boolean command(String line) {
    try {
      return (Boolean) command.invoke(console, line);
    } catch (InvocationTargetException e) {
      throw new IllegalStateException("Command failed: " + line, e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static URL[] classPath() throws MalformedURLException {
    List<URL> urls = new ArrayList<>();
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      if (!entry.isEmpty()) {
        urls.add(Path.of(entry).toUri().toURL());
      }
    }
    return urls.toArray(new URL[0]);
  }

  private static List<String> mixinConfigs(ClassLoader loader) throws IOException {
    List<String> configs = new ArrayList<>();
    Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
    while (manifests.hasMoreElements()) {
      try (InputStream in = manifests.nextElement().openStream()) {
        String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
        if (value != null) {
          for (String config : value.split(",")) {
            if (!config.isBlank() && !configs.contains(config.trim())) {
              configs.add(config.trim());
            }
          }
        }
      }
    }
    return configs;
  }
}
