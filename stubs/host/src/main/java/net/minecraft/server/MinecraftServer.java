/*
 * Stand-in for the game's class net.minecraft.server.MinecraftServer: the integrated server. It
 * creates the overworld (flat: bedrock at the bottom, stone, dirt, grass at y 63) and one level per
 * data/<ns>/dimension/<path>.json handed in (its dimension type read from
 * data/<ns>/dimension_type/<path>.json on the context class loader; a "minecraft:flat" generator's
 * layers stacked from the minimum y), keeps game time, rules, command storage and players, and
 * runs ticks. Driver members for the console: the constructor, start(), tickServer(), stop()
 * (plain; not the game).
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.CommandStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

/**
 * Runs queued tasks as given, where the game wraps each in a task stamped with the tick count;
 * getRunningThread is null until start() runs, and the default game type stays survival. Any
 * generator other than a flat one gets the same bedrock, stone, dirt and grass stack instead of
 * noise terrain, and the nether and the end exist only when their dimension JSON is handed in. The
 * console source passes null where the game passes the server itself, and saveAll writes only
 * command storage and a level.dat with game time and rules, with no levels, chunks or players.
 */
public class MinecraftServer extends ReentrantBlockableEventLoop<Runnable> {
  private final Path serverDir;
  private final Map<ResourceLocation, String> dimensionJson;
  private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
  private final PlayerList playerList;
  private final GameRules gameRules = new GameRules();
  private Commands commands = new Commands();
  private CommandStorage commandStorage;
  private GameType defaultGameType = GameType.SURVIVAL;
  private Thread serverThread;
  private long gameTime;
  private int tickCount;
  private boolean running;

  /** @param dimensionJson each data/<ns>/dimension/<path>.json of the mod, keyed ns:path */
  public MinecraftServer(Path serverDir, Map<ResourceLocation, String> dimensionJson) {
    super("Server");
    Bootstrap.bootStrap();
    this.serverDir = serverDir;
    this.dimensionJson = new LinkedHashMap<>(dimensionJson);
    this.playerList = new PlayerList(this);
  }

  private static void log(String level, String text) {
    System.out.println("[LOG/" + level + "] [MinecraftServer] " + text);
  }

  @Override
  protected Runnable wrapRunnable(Runnable runnable) {
    return runnable;
  }

  @Override
  protected Thread getRunningThread() {
    return serverThread;
  }

  // --- driver ---

  /** Creates the levels, then posts RegisterCommandsEvent and ServerStartedEvent. */
  public void start() {
    serverThread = Thread.currentThread();
    log("INFO", "Starting integrated server in " + serverDir.toAbsolutePath());
    Path world = getWorldPath();
    CompoundTag data = readLevelData(world.resolve("level.dat").toFile());
    gameTime = data.getLong("GameTime");
    gameRules.loadFromTag(data.getCompound("GameRules"));
    commandStorage = new CommandStorage(world.resolve("data"));
    commands = new Commands();
    createLevel(Level.OVERWORLD, DimensionType.DEFAULT_OVERWORLD, null);
    for (Map.Entry<ResourceLocation, String> e : dimensionJson.entrySet()) {
      ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, e.getKey());
      if (levels.containsKey(key)) continue;
      try {
        JsonObject json = new JsonParser().parse(e.getValue()).getAsJsonObject();
        DimensionType type = dimensionType(json.get("type"));
        JsonObject generator = json.has("generator") ? json.getAsJsonObject("generator") : new JsonObject();
        createLevel(key, type, generator);
      } catch (RuntimeException ex) {
        log("ERROR", "Could not create dimension " + e.getKey() + ": " + ex);
      }
    }
    running = true;
    MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    log("INFO", "Done: levels " + levels.keySet().stream().map(k -> k.location().toString()).toList());
    MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
  }

  /** One tick: ServerTickEvent.Pre, queued tasks, game time, every level with its entities, ServerTickEvent.Post. */
  public void tickServer() {
    tickCount++;
    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent.Pre(this));
    runAllTasks();
    gameTime++;
    for (ServerLevel level : List.copyOf(levels.values())) level.tick();
    MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent.Post(this));
  }

  /** Posts ServerStoppingEvent, logs everyone out, saves, posts ServerStoppedEvent. */
  public void stop() {
    if (!running) return;
    log("INFO", "Stopping server");
    MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
    playerList.removeAll();
    runAllTasks();
    saveAll();
    running = false;
    MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
  }

  public void saveAll() {
    commandStorage.saveAll();
    CompoundTag data = new CompoundTag();
    data.putLong("GameTime", gameTime);
    data.put("GameRules", gameRules.createTag());
    try {
      NbtIo.write(data, getWorldPath().resolve("level.dat").toFile());
    } catch (IOException e) {
      log("ERROR", "Could not save level.dat: " + e);
    }
  }

  private static CompoundTag readLevelData(File file) {
    try {
      CompoundTag tag = NbtIo.read(file);
      return tag == null ? new CompoundTag() : tag;
    } catch (IOException e) {
      log("ERROR", "Could not read " + file + ": " + e);
      return new CompoundTag();
    }
  }

  // --- levels ---

  private void createLevel(ResourceKey<Level> key, DimensionType type, JsonObject generator) {
    List<BlockState> layers = new ArrayList<>();
    String kind = generator == null || !generator.has("type") ? "" : generator.get("type").getAsString();
    if (kind.equals("minecraft:flat") || kind.equals("flat")) {
      JsonObject settings = generator.has("settings") ? generator.getAsJsonObject("settings") : new JsonObject();
      if (settings.has("layers")) {
        for (JsonElement layer : settings.getAsJsonArray("layers")) {
          JsonObject l = layer.getAsJsonObject();
          Block block = BuiltInRegistries.BLOCK.get(new ResourceLocation(l.get("block").getAsString()));
          if (block == null) log("ERROR", "Unknown block " + l.get("block") + " in the layers of " + key.location() + "; air used");
          BlockState state = (block == null ? Blocks.AIR : block).defaultBlockState();
          for (int i = l.has("height") ? l.get("height").getAsInt() : 1; i > 0; i--) layers.add(state);
        }
      }
    } else {
      for (int y = type.minY(); y <= 63 && y < type.minY() + type.height(); y++) {
        layers.add((y == type.minY() ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK)
            .defaultBlockState());
      }
    }
    ServerLevel level = new ServerLevel(this, key, type, new FlatLevelSource(layers));
    levels.put(key, level);
    log("INFO", "Preparing level " + key.location() + " (y " + type.minY() + " to " + (type.minY() + type.height())
        + ", " + layers.size() + " layers, spawn " + level.getSharedSpawnPos().toShortString() + ")");
  }

  /** A dimension type: vanilla ones built in, others from data/<ns>/dimension_type/<path>.json, or inline. */
  private static DimensionType dimensionType(JsonElement json) {
    if (json == null) return DimensionType.DEFAULT_OVERWORLD;
    if (json.isJsonObject()) return parseType(json.getAsJsonObject());
    ResourceLocation id = new ResourceLocation(json.getAsString());
    if (id.getNamespace().equals("minecraft")) {
      switch (id.getPath()) {
        case "overworld", "overworld_caves" -> {
          return DimensionType.DEFAULT_OVERWORLD;
        }
        case "the_nether" -> {
          return new DimensionType(OptionalLong.of(18000L), false, true, 0, 256, 128, DimensionType.NETHER_EFFECTS, 0.1F);
        }
        case "the_end" -> {
          return new DimensionType(OptionalLong.of(6000L), false, false, 0, 256, 256, DimensionType.END_EFFECTS, 0.0F);
        }
        default -> {
        }
      }
    }
    String path = "data/" + id.getNamespace() + "/dimension_type/" + id.getPath() + ".json";
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = MinecraftServer.class.getClassLoader();
    try (InputStream in = loader.getResourceAsStream(path)) {
      if (in == null) throw new IllegalStateException("missing " + path);
      return parseType(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
    } catch (IOException e) {
      throw new IllegalStateException("could not read " + path + ": " + e, e);
    }
  }

  private static DimensionType parseType(JsonObject j) {
    int minY = j.has("min_y") ? j.get("min_y").getAsInt() : 0;
    int height = j.has("height") ? j.get("height").getAsInt() : 256;
    return new DimensionType(
        j.has("fixed_time") ? OptionalLong.of(j.get("fixed_time").getAsLong()) : OptionalLong.empty(),
        !j.has("has_skylight") || j.get("has_skylight").getAsBoolean(),
        j.has("has_ceiling") && j.get("has_ceiling").getAsBoolean(),
        minY, height, j.has("logical_height") ? j.get("logical_height").getAsInt() : height,
        new ResourceLocation(j.has("effects") ? j.get("effects").getAsString() : "minecraft:overworld"),
        j.has("ambient_light") ? j.get("ambient_light").getAsFloat() : 0.0F);
  }

  public ServerLevel overworld() {
    return levels.get(Level.OVERWORLD);
  }

  public ServerLevel m_129783_() {
    return overworld();
  }

  /** The level, or null when there is none with that key. */
  public ServerLevel getLevel(ResourceKey<Level> key) {
    return levels.get(key);
  }

  public ServerLevel m_129880_(ResourceKey<Level> key) {
    return getLevel(key);
  }

  public Iterable<ServerLevel> getAllLevels() {
    return List.copyOf(levels.values());
  }

  public Iterable<ServerLevel> m_129785_() {
    return getAllLevels();
  }

  // --- state ---

  public PlayerList getPlayerList() {
    return playerList;
  }

  public PlayerList m_6846_() {
    return getPlayerList();
  }

  public CommandStorage getCommandStorage() {
    return commandStorage;
  }

  public CommandStorage m_129897_() {
    return getCommandStorage();
  }

  public Commands getCommands() {
    return commands;
  }

  public GameRules getGameRules() {
    return gameRules;
  }

  /** Game time shared by all levels (ticks since the world was made). */
  public long getGameTime() {
    return gameTime;
  }

  public GameType getDefaultGameType() {
    return defaultGameType;
  }

  /** The operator level of a player (the ops list kept by PlayerList). */
  public int getProfilePermissions(ServerPlayer player) {
    return playerList.getPermissionLevel(player.getScoreboardName());
  }

  /** The console: permission level 4, feedback to the log. */
  public CommandSourceStack createCommandSourceStack() {
    ServerLevel overworld = overworld();
    return new CommandSourceStack(null, overworld == null ? Vec3.ZERO : Vec3.atCenterOf(overworld.getSharedSpawnPos()),
        overworld, 4, "Server", this);
  }

  /** The game directory (the config folder and saves sit under it). */
  public Path getServerDirectory() {
    return serverDir;
  }

  public File m_6237_() {
    return getServerDirectory().toFile();
  }

  /** Where this world's files live: <game dir>/saves/world. */
  public Path getWorldPath() {
    return serverDir.resolve("saves").resolve("world");
  }
}
