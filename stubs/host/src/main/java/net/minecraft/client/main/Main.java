/*
 * Stand-in for the game's client entry point net.minecraft.client.main.Main: here it is the console of the start. It
 * does Forge's and the player's part and no more: finds the mods (META-INF/mods.toml and their @Mod class), constructs
 * them, posts the mod-bus events in Forge's order, starts the integrated server, logs one player in, then runs typed
 * commands (help lists them) through the same members the real keys and screens would call.
 */
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Main {
  private static final Pattern MOD_ID = Pattern.compile("(?m)^\\[\\[mods]]\\s*\\R(?:(?!\\[).*\\R)*?\\s*modId\\s*=\\s*\"([^\"]+)\"");
  private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

  private final String version;
  private final Path gameDir;
  private final List<Path> modRoots = new ArrayList<>();
  private final List<IEventBus> modBuses = new ArrayList<>();
  private MinecraftServer server;
  private Minecraft minecraft;
  private ServerPlayer player;

  private Main(String version, Path gameDir) {
    this.version = version;
    this.gameDir = gameDir;
  }

  public static Main start(String version, Path gameDir) throws Throwable {
    Main main = new Main(version, gameDir);
    main.loadMods();
    main.postModEvents();
    main.startGame();
    return main;
  }

  private static void log(String level, String logger, String text) {
    System.out.println("[LOG/" + level + "] [" + logger + "] " + text);
  }

  // ---------------------------------------------------------------- Forge's part: find and construct the mods

  private void loadMods() throws Throwable {
    log("INFO", "FML", "Loading Minecraft " + version + " with Forge");
    ClassLoader loader = Main.class.getClassLoader();
    Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
    while (tomls.hasMoreElements()) {
      URL toml = tomls.nextElement();
      Path root = rootOf(toml);
      modRoots.add(root);
      String text;
      try (InputStream in = toml.openStream()) {
        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      Matcher matcher = MOD_ID.matcher(text);
      while (matcher.find()) {
        constructMod(matcher.group(1), findModClass(root, matcher.group(1)));
      }
    }
  }

  private void constructMod(String modId, String className) throws Throwable {
    if (className == null) {
      throw new IllegalStateException("No @Mod class for mod id " + modId);
    }
    ModList.get().add(modId);
    IEventBus modBus = BusBuilder.builder().build();
    modBuses.add(modBus);
    FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
    log("INFO", "FML", "Constructing mod " + modId + " (" + className + ")");
    try {
      Class.forName(className, true, Main.class.getClassLoader()).getConstructor().newInstance();
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      log("ERROR", "FML", "Failed to create mod instance. ModID: " + modId + ", class " + className);
      System.out.println("Caused by: " + cause);
      throw cause;
    } finally {
      FMLJavaModLoadingContext.set(null);
    }
  }

  private static Path rootOf(URL toml) throws IOException, URISyntaxException {
    if ("jar".equals(toml.getProtocol())) {
      return Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
    }
    return Path.of(toml.toURI()).getParent().getParent();
  }

  /** The class in that mod's jar or folder annotated @Mod(modId), found by reading class files as Forge's scan does. */
  private static String findModClass(Path root, String modId) throws IOException {
    for (Map.Entry<String, byte[]> entry : files(root, ".class").entrySet()) {
      String[] found = new String[1];
      new ClassReader(entry.getValue()).accept(new ClassVisitor(Opcodes.ASM9) {
        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
          if (!MOD_ANNOTATION.equals(descriptor)) {
            return null;
          }
          return new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public void visit(String name, Object value) {
              if ("value".equals(name) && modId.equals(value)) {
                found[0] = entry.getKey();
              }
            }
          };
        }
      }, ClassReader.SKIP_CODE);
      if (found[0] != null) {
        return found[0].substring(0, found[0].length() - ".class".length()).replace('/', '.');
      }
    }
    return null;
  }

  /** Every file of a mod jar or folder whose name ends so, by its path inside the mod. */
  private static Map<String, byte[]> files(Path root, String suffix) throws IOException {
    Map<String, byte[]> found = new LinkedHashMap<>();
    if (Files.isDirectory(root)) {
      try (Stream<Path> walk = Files.walk(root)) {
        for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(suffix))::iterator) {
          found.put(root.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
        }
      }
    } else {
      try (JarFile jar = new JarFile(root.toFile())) {
        for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
          if (entry.getName().endsWith(suffix)) {
            try (InputStream in = jar.getInputStream(entry)) {
              found.put(entry.getName(), in.readAllBytes());
            }
          }
        }
      }
    }
    return found;
  }

  private void postMod(net.minecraftforge.eventbus.api.Event event) {
    for (IEventBus bus : modBuses) {
      bus.post(event);
    }
  }

  /** The mod-bus events in Forge's order: registries, creative tab contents, then the client's setup events. */
  private void postModEvents() {
    Bootstrap.bootStrap();
    List<ResourceKey<?>> registries = List.of(Registries.f_256747_, Registries.f_256913_, Registries.f_256840_,
        Registries.f_279569_);
    for (ResourceKey<?> key : registries) {
      @SuppressWarnings("unchecked")
      ResourceKey<? extends net.minecraft.core.Registry<?>> registry =
          (ResourceKey<? extends net.minecraft.core.Registry<?>>) key;
      postMod(new RegisterEvent(registry));
      System.out.println("[registry] " + key.m_135782_() + ": " + BuiltInRegistries.forKey(registry).keySet());
    }
    LinkedHashSet<ResourceKey<CreativeModeTab>> tabs = new LinkedHashSet<>();
    tabs.add(CreativeModeTabs.f_256797_);
    for (ResourceLocation id : BuiltInRegistries.forKey(Registries.f_279569_).keySet()) {
      tabs.add(ResourceKey.m_135785_(Registries.f_279569_, id));
    }
    for (ResourceKey<CreativeModeTab> tabKey : tabs) {
      List<ItemLike> contents = new ArrayList<>();
      CreativeModeTab tab = BuiltInRegistries.forKey(Registries.f_279569_).get(tabKey.m_135782_());
      if (tab != null) {
        tab.buildContents(contents::add);
      }
      postMod(new BuildCreativeModeTabContentsEvent(tabKey, contents));
      List<ResourceLocation> names = new ArrayList<>();
      for (ItemLike item : contents) {
        names.add(BuiltInRegistries.forKey(Registries.f_256913_).getKey(item.m_5456_()));
      }
      System.out.println("[creative tab] " + tabKey.m_135782_() + ": " + names);
    }
    minecraft = new Minecraft();
    postMod(new RegisterKeyMappingsEvent(minecraft.keyMappings()));
    postMod(new RegisterDimensionSpecialEffectsEvent());
    postMod(new ModelEvent.RegisterAdditional(minecraft.m_91304_().additionalModels()));
    postMod(new RegisterShadersEvent(minecraft.m_91098_(), minecraft.f_91063_.shaders()));
  }

  // ---------------------------------------------------------------- the integrated server and the player

  private void startGame() throws IOException {
    Map<ResourceLocation, String> dimensions = new LinkedHashMap<>();
    Pattern dimension = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");
    for (Path root : modRoots) {
      for (Map.Entry<String, byte[]> file : files(root, ".json").entrySet()) {
        Matcher matcher = dimension.matcher(file.getKey());
        if (matcher.matches()) {
          dimensions.put(new ResourceLocation(matcher.group(1), matcher.group(2)),
              new String(file.getValue(), StandardCharsets.UTF_8));
        }
      }
    }
    server = new MinecraftServer(gameDir, dimensions);
    server.start();
    player = server.m_6846_().login("Player");
    minecraft.connect(server, player);
    System.out.println("[start] Player is in the game; type help for the commands.");
  }

  // ---------------------------------------------------------------- typed commands

  private static final String HELP = String.join("\n",
      "help                 this list",
      "tick [n]             n game ticks (server tick, client tick, one frame each)",
      "frame                render one frame and print what it drew",
      "quit                 stop the server and leave");

  /** Runs one typed command; false when the console should end. */
  public boolean command(String line) {
    String[] words = line.trim().split("\\s+");
    try {
      switch (words[0]) {
        case "" -> {
        }
        case "help" -> System.out.println(HELP);
        case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
        case "frame" -> {
          minecraft.renderFrame(0.0F);
          System.out.println(minecraft.frameReport());
        }
        case "quit" -> {
          server.stop();
          return false;
        }
        default -> System.out.println("Unknown command " + words[0] + "; type help");
      }
    } catch (RuntimeException e) {
      System.out.println("[error] " + e);
    }
    return true;
  }

  private void tick(int count) {
    for (int i = 0; i < count; i++) {
      server.tickServer();
      minecraft.tick();
      minecraft.renderFrame(0.0F);
    }
    System.out.println("[tick] game time " + server.m_129783_().m_46467_());
  }
}
