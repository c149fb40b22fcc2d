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
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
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

import launch.Boot;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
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
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.transformer.Config;

/**
 * The game's Main has a static main(String[]) that parses launch arguments and starts the client.
 * This stub has no main and takes no arguments: a caller builds it through start and then drives
 * it by passing typed lines to command.
 */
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
        // Mods are constructed in the order the class loader lists their mods.toml files, and
        // within a file in the order of their [[mods]] entries. Forge's loader first sorts mods by
        // their declared dependencies and ordering, which this stub does not do.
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
      // The cause of a failed constructor is thrown on and ends the start. Forge instead gathers
      // mod loading errors and shows them on its loading error screen.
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
    // RegisterEvent is posted here for only these four registry keys, each in turn. Forge posts it
    // once for every registry.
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

  private Map<ResourceLocation, String> dimensions;

  private void startServer() {
    server = new MinecraftServer(gameDir, dimensions);
    server.start();
    // The player is always logged in as Player. The game takes the name from its username launch
    // argument.
    player = server.m_6846_().login("Player");
    minecraft.connect(server, player);
  }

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
    this.dimensions = dimensions;
    startServer();
    printMixins();
    System.out.println("[start] Player is in the game; type help for the commands.");
  }

  /** Each mixin config the mods declared and what it applied; the targets its plugin's mixins name are loaded first. */
  private static void printMixins() throws IOException {
    ClassLoader loader = Main.class.getClassLoader();
    for (Config config : Boot.CONFIGS) {
      IMixinConfig mixins = config.getConfig();
      List<String> applied = new ArrayList<>();
      for (String mixin : mixins.getPlugin() == null ? List.<String>of() : mixins.getPlugin().getMixins()) {
        String name = mixins.getMixinPackage() + mixin;
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
          new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
          if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
            for (Object type : (List<?>) annotation.values.get(1)) {
              String target = ((Type) type).getClassName();
              Class<?> loaded;
              try {
                loaded = Class.forName(target, false, loader);
              } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin target missing: " + target, e);
              }
              // A mixin leaves its handlers (or, for an accessor, its interface) on the target class.
              boolean done = Arrays.stream(loaded.getDeclaredMethods()).anyMatch(m -> m.getName().contains("ton618$"))
                  || Arrays.stream(loaded.getInterfaces()).anyMatch(i -> i.getName().equals(name));
              applied.add(mixin + (done ? " -> " : " NOT applied to ") + target);
            }
          }
        }
      }
      System.out.println("[mixin] " + config.getName() + ": " + (applied.isEmpty() ? "none applied" : applied));
    }
  }

  // ---------------------------------------------------------------- typed commands

  private static final String HELP = String.join("\n",
      "help                     this list",
      "tick [n]                 n game ticks (server tick, client tick and one frame each)",
      "frame                    render one frame and print what it drew",
      "give <item>              put the item in the main hand",
      "use                      right-click with the held item",
      "sneak on|off             hold or release sneak",
      "gamemode <mode>          survival, creative or spectator",
      "tp <x> <y> <z> [level]   teleport within the level, or into the named one",
      "look <x> <y> <z>         turn to look at that point",
      "spawn <entity> <x> <y> <z> [name]  spawn an entity (e.g. zombie, pig), named if a name is given",
      "tame <id> | ride <id>    own that entity (a wolf) | ride it",
      "status                   the player, the entities near it, the chunk tickets and the columns around it",
      "column <x> <z>           the top of a block column",
      "setblock <x> <y> <z> <block>  place a block (e.g. oak_log, oak_leaves, air)",
      "op <level>               set the player's permission level",
      "cmd <command line>       run a command as the player",
      "storage <ns:path>        the server's command storage under that id",
      "tune <power> <damage> <speed>  the library's tuning sliders for the selected skill (power may be inf)",
      "page [mod id]            open the library's config page and print it (takes a tick for the server's answer);",
      "                         without an id, print the open page as the client holds it now",
      "set <key> [value]        change a row of the open page (a button takes no value)",
      "toggle <key>             flip a library toggle",
      "key <mapping>            press a key mapping",
      "logout | login | respawn leave, come back, respawn",
      "restart                  stop the integrated server and start it again",
      "join <name>              a second player on the server, with no client",
      "as <name> <command>      that player's action (give, use, sneak, tp, look, gamemode, op, cmd, tame, ride,",
      "                         status)",
      "quit                     stop the server and leave");

  /** Runs one typed command; false when the console should end. */
  public boolean command(String line) {
    try {
      return command(line, null);
    } catch (RuntimeException | ReflectiveOperationException e) {
      Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
      System.out.println("[error] " + cause);
    }
    return true;
  }

  private boolean command(String line, ServerPlayer other) throws ReflectiveOperationException {
    String[] words = line.trim().split("\\s+");
    ServerPlayer target = other != null ? other : player;
    switch (words[0]) {
      case "" -> {
      }
      case "help" -> System.out.println(HELP);
      case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
      case "frame" -> {
        minecraft.renderFrame(0.0F);
        System.out.println(minecraft.frameReport());
      }
      case "give" -> {
        String id = words[1].contains(":") ? words[1] : "minecraft:" + words[1];
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(id));
        if (item == null) {
          System.out.println("No item " + id);
        } else {
          target.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
          System.out.println("[give] " + target.getScoreboardName() + " holds " + id);
        }
      }
      case "use" -> {
        if (other == null) {
          System.out.println("[use] " + minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND));
        } else {
          useWithoutClient(other);
        }
      }
      case "sneak" -> target.setShiftKeyDown(words[1].equals("on"));
      case "gamemode" -> target.setGameMode(GameType.byName(words[1], GameType.SURVIVAL));
      case "tp" -> target.teleportTo(words.length < 5 ? target.serverLevel()
              : server.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(words[4]))),
          Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
          target.getYRot(), target.getXRot());
      case "look" -> {
        Vec3 eye = target.getEyePosition();
        double dx = Double.parseDouble(words[1]) - eye.x;
        double dy = Double.parseDouble(words[2]) - eye.y;
        double dz = Double.parseDouble(words[3]) - eye.z;
        target.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        target.setXRot((float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        System.out.printf("[look] yaw %.1f pitch %.1f%n", target.getYRot(), target.getXRot());
      }
      case "spawn" -> {
        String id = words[1].contains(":") ? words[1] : "minecraft:" + words[1];
        EntityType<?> type = EntityType.byString(id).orElse(null);
        if (type == null) {
          System.out.println("No entity type " + id);
        } else {
          Entity entity = type.create(target.serverLevel());
          entity.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
          if (words.length > 5) entity.setCustomName(Component.literal(words[5]));
          target.serverLevel().addFreshEntity(entity);
          System.out.println("[spawn] " + id + " #" + entity.getId() + " at " + entity.position());
        }
      }
      case "tame" -> ((TamableAnimal) target.level().getEntity(Integer.parseInt(words[1]))).tame(target);
      case "ride" -> System.out.println("[ride] " + target.startRiding(target.level().getEntity(
          Integer.parseInt(words[1]))));
      case "status" -> status(target);
      case "setblock" -> target.serverLevel().setBlock(
          new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
          BuiltInRegistries.BLOCK.get(new ResourceLocation(words[4].contains(":") ? words[4] : "minecraft:" + words[4]))
              .defaultBlockState(), 3);
      case "column" -> column(target.serverLevel(), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
      case "op" -> {
        server.getPlayerList().setPermissionLevel(target.getScoreboardName(), Integer.parseInt(words[1]));
        System.out.println("[op] " + target.getScoreboardName() + " has permission level " + words[1]);
      }
      case "cmd" -> System.out.println("[cmd] result " + server.getCommands().performPrefixedCommand(
          target.createCommandSourceStack(), line.trim().substring(3).trim()));
      case "storage" -> System.out.println("[storage] " + words[1] + " "
          + server.getCommandStorage().get(new ResourceLocation(words[1])));
      case "tune" -> System.out.println("[tune] " + tune(words));
      case "page" -> page(words.length > 1 ? words[1] : null);
      case "set" -> {
        Object page = library("client.magic.WhiteSpaceSource").getMethod("byId", String.class).invoke(null, openPage);
        page = page.getClass().getMethod("page").invoke(page);
        page.getClass().getMethod("change", String.class, String.class).invoke(page, words[1],
            words.length > 2 ? line.trim().split("\\s+", 3)[2] : "");
        tick(1);
        printPage(page);
      }
      case "toggle" -> {
        for (Object source : (List<?>) library("client.magic.WhiteSpaceSource").getMethod("all").invoke(null)) {
          Object toggle = ((Map<?, ?>) source.getClass().getMethod("toggles").invoke(source)).get(words[1]);
          if (toggle != null) {
            System.out.println("[toggle] " + words[1] + " = " + toggle.getClass().getMethod("flip").invoke(toggle));
          }
        }
      }
      case "key" -> {
        KeyMapping mapping = KeyMapping.get(words[1]);
        if (mapping == null) {
          System.out.println("No key mapping " + words[1]);
        } else {
          mapping.click();
          System.out.println("[key] pressed " + words[1]);
        }
      }
      case "logout" -> {
        minecraft.disconnect();
        server.getPlayerList().logout(player);
      }
      case "login" -> {
        player = server.getPlayerList().login("Player");
        minecraft.connect(server, player);
      }
      case "respawn" -> {
        player = server.getPlayerList().respawn(player);
        System.out.println("[respawn] " + player.getScoreboardName() + " in " + player.level().dimension().location());
      }
      case "restart" -> {
        minecraft.disconnect();
        server.stop();
        startServer();
      }
      case "join" -> System.out.println("[join] " + server.getPlayerList().login(words[1]).getScoreboardName());
      case "as" -> {
        ServerPlayer named = server.getPlayerList().getPlayerByName(words[1]);
        if (named == null) {
          System.out.println("No player " + words[1]);
        } else {
          command(line.trim().split("\\s+", 3)[2], named);
        }
      }
      case "quit" -> {
        minecraft.disconnect();
        server.stop();
        return false;
      }
      default -> System.out.println("Unknown command " + words[0] + "; type help");
    }
    if (minecraft.player != null && server.getPlayerList().getPlayer(player.getUUID()) == player) {
      // The server's view of the player reaches the client, as the game's packets would carry it.
      minecraft.player.mirror(player);
    }
    return true;
  }

  private String openPage = "ton618";

  /** The library's package for the running game version. */
  private Class<?> library(String name) throws ClassNotFoundException {
    String branch = version.startsWith("1.21") ? "mc1211" : "mc1201";
    return Class.forName("cyou.rimuru.rimulib." + branch + "." + name, true, Main.class.getClassLoader());
  }

  /** Sets the library's tuning sliders of the selected skill, as its screen does. */
  private Object tune(String[] words) throws ReflectiveOperationException {
    Class<?> sets = library("skill.SkillSet");
    Object set = ((List<?>) sets.getMethod("sets").invoke(null)).get(0);
    Class<?> skillType = library("skill.Skill");
    Object skill = library("client.magic.ClientSkills").getMethod("selected", sets).invoke(null, set);
    Class<?> tuning = library("skill.Tuning");
    Object values = tuning.getConstructor(float.class, float.class, float.class).newInstance(
        Float.parseFloat(words[1].replace("inf", "Infinity")), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
    return library("client.magic.SkillTuning").getMethod("set", skillType, tuning).invoke(null, skill, values);
  }

  private void page(String id) throws ReflectiveOperationException {
    if (id == null) {
      Object open = library("client.magic.WhiteSpaceSource").getMethod("byId", String.class).invoke(null, openPage);
      printPage(open.getClass().getMethod("page").invoke(open));
      return;
    }
    Object source = library("client.magic.WhiteSpaceSource").getMethod("byId", String.class).invoke(null, id);
    if (source == null) {
      System.out.println("No page " + id);
      return;
    }
    openPage = id;
    Object page = source.getClass().getMethod("page").invoke(source);
    if (!(Boolean) source.getClass().getMethod("open").invoke(source)) {
      System.out.println("[page] " + id + ": not allowed");
      return;
    }
    tick(1);
    printPage(page);
  }

  /** Prints the page's sections, each row's key and value, and its note, as the library's screen shows them. */
  private static void printPage(Object page) throws ReflectiveOperationException {
    Method value = page.getClass().getMethod("value", String.class);
    for (Object section : (List<?>) page.getClass().getMethod("sections").invoke(page)) {
      System.out.println("[page] == " + text(call(section, "title")));
      for (Object row : (List<?>) call(section, "rows")) {
        StringBuilder out = new StringBuilder("[page]    " + call(row, "kind") + " " + text(call(row, "label")));
        for (Object key : (List<?>) call(row, "keys")) {
          out.append(" | ").append(key).append(" = ").append(value.invoke(page, key));
        }
        System.out.println(out);
      }
    }
    Object note = call(page, "note");
    if (note != null) {
      System.out.println("[page] note: " + text(call(note, "message")) + ((Boolean) call(note, "failed") ? " (failed)" : ""));
    }
  }

  private static Object call(Object target, String method) throws ReflectiveOperationException {
    Method found = target.getClass().getMethod(method);
    found.setAccessible(true);
    return found.invoke(target);
  }

  private static String text(Object component) {
    return component == null ? "" : ((Component) component).getString();
  }

  /**
   * A player with no client of its own: its use reaches the server as the cast packet its client would send, with the
   * selected skill and the tuning sliders of this console.
   */
  private void useWithoutClient(ServerPlayer other) throws ReflectiveOperationException {
    String branch = version.startsWith("1.21") ? "mc1211" : "mc1201";
    Class<?> cast = Class.forName("cyou.rimuru.ton618." + branch + ".net.CastPacket", true, Main.class.getClassLoader());
    Class<?> sets = library("skill.SkillSet");
    Object skill = library("client.magic.ClientSkills").getMethod("selected", sets)
        .invoke(null, ((List<?>) sets.getMethod("sets").invoke(null)).get(0));
    Object tuning = library("client.magic.SkillTuning").getMethod("of", library("skill.Skill")).invoke(null, skill);
    Object packet = cast.getConstructor(int.class, float.class, float.class, float.class, boolean.class).newInstance(
        sets.getMethod("indexOf", library("skill.Skill")).invoke(null, skill), call(tuning, "power"),
        call(tuning, "damage"), call(tuning, "speed"), false);
    library("net.RimuNet").getMethod("fromClient", ServerPlayer.class, Object.class).invoke(null, other, packet);
    System.out.println("[use] " + other.getScoreboardName() + " sends " + packet);
  }

  private void status(ServerPlayer target) throws ReflectiveOperationException {
    ServerLevel level = target.serverLevel();
    StringBuilder effects = new StringBuilder();
    target.getActiveEffects().forEach(e -> effects.append(' ').append(e));
    System.out.printf("[status] %s at (%.2f, %.2f, %.2f) in %s, health %.1f/%.1f, %s, permission %d, holds %s,"
            + " effects [%s], facing yaw %.1f pitch %.1f%n", target.getScoreboardName(), target.getX(), target.getY(),
        target.getZ(),
        level.dimension().location(), target.getHealth(), target.getMaxHealth(),
        target.gameMode.getGameModeForPlayer().getName(), target.getPermissionLevel(),
        target.getMainHandItem(), effects.toString().trim(), target.getYRot(), target.getXRot());
    System.out.println("[tickets] " + level.getChunkSource().ticketsByType());
    for (Entity entity : level.getEntities((Entity) null, target.getBoundingBox().inflate(96), e -> e != target)) {
      String health = !(entity instanceof LivingEntity living) ? "" : String.format(" health %.1f", living.getHealth())
          + (living.getLastDamageSource() == null ? "" : " hurt by " + living.getLastDamageSource());
      Vec3 motion = entity.getDeltaMovement();
      System.out.printf("[entity] #%d %s at (%.2f, %.2f, %.2f)%s motion (%.2f, %.2f, %.2f)%n", entity.getId(),
          EntityType.getKey(entity.getType()), entity.getX(), entity.getY(), entity.getZ(), health,
          motion.x, motion.y, motion.z);
    }
    if (target == player && minecraft.player != null) {
      // What the client was told of its selected skill: cooldown left / full (ticks), lock, Madmax (typed values).
      Class<?> sets = library("skill.SkillSet");
      Class<?> skillType = library("skill.Skill");
      Class<?> skills = library("client.magic.ClientSkills");
      Object skill = skills.getMethod("selected", sets)
          .invoke(null, ((List<?>) sets.getMethod("sets").invoke(null)).get(0));
      System.out.printf("[client] %s selected, cooldown %s/%s, lock %s, madmax %s%n", call(skill, "title"),
          skills.getMethod("remaining", skillType).invoke(null, skill),
          skills.getMethod("full", skillType).invoke(null, skill),
          text(skills.getMethod("lockReason", skillType).invoke(null, skill)).replaceAll("^$", "none"),
          library("skill.Tuning").getMethod("isTyped", skillType).invoke(null, skill));
    }
    int x = target.getBlockX();
    int z = target.getBlockZ();
    for (int dz = -16; dz <= 16; dz += 8) {
      StringBuilder row = new StringBuilder("[columns] z " + (z + dz) + ":");
      for (int dx = -16; dx <= 16; dx += 8) {
        row.append(' ').append(level.getHeight(Heightmap.Types.WORLD_SURFACE, x + dx, z + dz) - 1);
      }
      System.out.println(row);
    }
  }

  private static void column(ServerLevel level, int x, int z) {
    int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
    BlockState state = level.getBlockState(new BlockPos(x, top, z));
    System.out.println("[column] " + x + " " + z + ": top " + top + " " + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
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
