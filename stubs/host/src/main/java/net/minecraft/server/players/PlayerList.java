/*
 * Stand-in for the game's class net.minecraft.server.players.PlayerList: who is online, their
 * operator levels, and the driver members login / logout / respawn that the console calls. A player
 * who logs out is saved (level, place, items, mode, health) to saves/world/playerdata/<uuid>.dat and
 * put back there on the next login (plain; not the game).
 */
package net.minecraft.server.players;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PlayerList {
  private final MinecraftServer server;
  private final List<ServerPlayer> players = new ArrayList<>();
  private final Map<String, Integer> permissionLevels = new HashMap<>();
  /**
   * Fixed at 10 here, with no setter; the game's PlayerList takes its view distance from the
   * server settings and can change it.
   */
  private int viewDistance = 10;

  public PlayerList(MinecraftServer server) {
    this.server = server;
  }

  public MinecraftServer getServer() {
    return server;
  }

  /** The offline-mode UUID the game derives from a name. */
  public static UUID offlineUUID(String name) {
    return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Logs a player in: where they logged out, or at the overworld spawn on the surface. An online
   * player of that name is logged out first. Posts PlayerLoggedInEvent.
   */
  public ServerPlayer login(String name) {
    ServerPlayer old = getPlayerByName(name);
    if (old != null) logout(old);
    UUID uuid = offlineUUID(name);
    CompoundTag saved = readPlayerData(uuid);
    ResourceKey<Level> savedLevel = saved.contains("Dimension")
        ? ResourceKey.create(Registries.DIMENSION, new ResourceLocation(saved.getString("Dimension"))) : null;
    ServerLevel level = savedLevel != null && server.getLevel(savedLevel) != null ? server.getLevel(savedLevel) : server.overworld();
    ServerPlayer player = new ServerPlayer(server, level, name, uuid);
    player.setGameMode(server.getDefaultGameType());
    if (level.dimension() == savedLevel) {
      loadPlayer(player, saved);
    } else {
      placeAtSpawn(player, level);
    }
    players.add(player);
    level.addFreshEntity(player);
    System.out.println("[LOG/INFO] [PlayerList] " + name + " logged in with entity id " + player.getId() + " at ("
        + player.getX() + ", " + player.getY() + ", " + player.getZ() + ") in " + level.dimension().location());
    broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getDisplayName()), false);
    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    return player;
  }

  private static void placeAtSpawn(ServerPlayer player, ServerLevel level) {
    BlockPos spawn = level.getSharedSpawnPos();
    // Stands the player on the motion-blocking surface at the centre of the spawn column; the game
    // may instead spread new players around the spawn point by the spawnRadius game rule.
    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ());
    player.moveTo(spawn.getX() + 0.5, y, spawn.getZ() + 0.5, 0.0F, 0.0F);
  }

  /** Posts PlayerLoggedOutEvent, remembers the player's state and takes them out of the game. */
  public void logout(ServerPlayer player) {
    if (!players.contains(player)) return;
    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    writePlayerData(player);
    player.stopRiding();
    player.ejectPassengers();
    player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    players.remove(player);
    System.out.println("[LOG/INFO] [PlayerList] " + player.getScoreboardName() + " lost connection: Disconnected");
    broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.getDisplayName()), false);
  }

  /**
   * Respawns a player as a new player object (same UUID and entity id) at the overworld spawn. A dead
   * player loses items (unless keepInventory) and effects; a living one keeps everything. Posts
   * PlayerRespawnEvent.
   */
  public ServerPlayer respawn(ServerPlayer old) {
    boolean keepEverything = !old.isDeadOrDying();
    // Always respawns in the overworld at the shared spawn; the game uses a player's bed or
    // respawn anchor and its dimension when one is set.
    ServerLevel level = server.overworld();
    old.remove(Entity.RemovalReason.DISCARDED);
    players.remove(old);
    ServerPlayer player = new ServerPlayer(server, level, old.getScoreboardName(), old.getUUID());
    player.setId(old.getId());
    player.restoreFrom(old, keepEverything);
    player.setShiftKeyDown(old.isShiftKeyDown());
    placeAtSpawn(player, level);
    players.add(player);
    level.addFreshEntity(player);
    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    return player;
  }

  /** Logs everyone out (server stop). */
  public void removeAll() {
    for (ServerPlayer p : List.copyOf(players)) logout(p);
  }

  public ServerPlayer getPlayer(UUID id) {
    for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
    return null;
  }

  public ServerPlayer m_11259_(UUID id) {
    return getPlayer(id);
  }

  public ServerPlayer getPlayerByName(String name) {
    for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
    return null;
  }

  public List<ServerPlayer> getPlayers() {
    return players;
  }

  public List<ServerPlayer> m_11314_() {
    return getPlayers();
  }

  public int getViewDistance() {
    return viewDistance;
  }

  public int m_11312_() {
    return getViewDistance();
  }

  /** Every online player gets the message (chat, or the action bar when overlay). */
  public void broadcastSystemMessage(Component message, boolean overlay) {
    // Only players receive the message; the game's broadcast also sends it to the server console.
    for (ServerPlayer p : List.copyOf(players)) p.sendSystemMessage(message, overlay);
  }

  /** Stand-in for the ops list: the operator level of a name (0 = not an operator). */
  public void setPermissionLevel(String name, int level) {
    permissionLevels.put(name.toLowerCase(Locale.ROOT), level);
  }

  public int getPermissionLevel(String name) {
    return permissionLevels.getOrDefault(name.toLowerCase(Locale.ROOT), 0);
  }

  // --- player data files ---

  private File playerDataFile(UUID id) {
    return server.getWorldPath().resolve("playerdata").resolve(id + ".dat").toFile();
  }

  private CompoundTag readPlayerData(UUID id) {
    try {
      CompoundTag tag = NbtIo.read(playerDataFile(id));
      return tag == null ? new CompoundTag() : tag;
    } catch (IOException e) {
      System.out.println("[LOG/ERROR] [PlayerList] Could not read player data of " + id + ": " + e);
      return new CompoundTag();
    }
  }

  private void writePlayerData(ServerPlayer player) {
    // Saves just these fields; the game stores the player's whole entity data, including effects,
    // experience and ender chest.
    CompoundTag tag = new CompoundTag();
    tag.putString("Dimension", player.level().dimension().location().toString());
    tag.putDouble("X", player.getX());
    tag.putDouble("Y", player.getY());
    tag.putDouble("Z", player.getZ());
    tag.putFloat("YRot", player.getYRot());
    tag.putFloat("XRot", player.getXRot());
    tag.putInt("playerGameType", player.gameMode.getGameModeForPlayer().getId());
    // A dead or dying player is saved with full health; the game saves the health as it is.
    tag.putFloat("Health", player.isDeadOrDying() ? player.getMaxHealth() : player.getHealth());
    tag.putInt("SelectedItemSlot", player.getInventory().selected);
    CompoundTag items = new CompoundTag();
    for (int slot = 0; slot <= Inventory.SLOT_OFFHAND; slot++) {
      ItemStack stack = player.getInventory().getItem(slot);
      if (stack.isEmpty()) continue;
      CompoundTag item = new CompoundTag();
      item.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
      item.putInt("Count", stack.getCount());
      if (stack.hasTag()) item.put("tag", stack.getTag().copy());
      items.put(Integer.toString(slot), item);
    }
    tag.put("Inventory", items);
    try {
      NbtIo.write(tag, playerDataFile(player.getUUID()));
    } catch (IOException e) {
      System.out.println("[LOG/ERROR] [PlayerList] Could not save player data of " + player.getScoreboardName() + ": " + e);
    }
  }

  private static void loadPlayer(ServerPlayer player, CompoundTag tag) {
    player.moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("YRot"), tag.getFloat("XRot"));
    player.setGameMode(GameType.byId(tag.getInt("playerGameType")));
    player.setHealth(tag.getFloat("Health"));
    player.getInventory().selected = tag.getInt("SelectedItemSlot");
    CompoundTag items = tag.getCompound("Inventory");
    for (String slot : items.getAllKeys()) {
      CompoundTag item = items.getCompound(slot);
      Item type = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(item.getString("id")));
      if (type == null) continue;
      ItemStack stack = new ItemStack(type, item.getInt("Count"));
      if (item.contains("tag")) stack.setTag(item.getCompound("tag").copy());
      player.getInventory().setItem(Integer.parseInt(slot), stack);
    }
  }
}
