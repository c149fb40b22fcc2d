/*
 * Keeps every player on the devoured dimension's stage while a stored flag says the world is
 * devoured, and gives operators a command to undo it. Login, respawn and dimension-change events
 * queue player UUIDs, and the server tick drains that queue, teleports the queued players and
 * lifts anyone who has fallen below the stage. The flag lives in command storage and is mirrored
 * in a static cache that setDevoured keeps current and server start and stop clear. When World
 * Magic is loaded, its flag, caches and dimension are reached through reflection that is looked up
 * once, and restore and status cover both mods.
 */
package cyou.rimuru.ton618.mc1211.hole;

import com.mojang.brigadier.CommandDispatcher;

import cyou.rimuru.ton618.mc1211.Ton618Mod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;

/**
 * TON 618's hunger, and the return from it.
 *
 * While the world stands devoured, no player stays outside the devoured dimension. Anyone who logs
 * in, respawns or changes dimension is carried to the stage there. Players who fall below it are
 * put back on it.
 *
 * One command undoes all of it: {@code /ton618 restore}. It clears the flag and walks every
 * player back out of the devoured dimension, onto the overworld's spawn.
 *
 * In a save that also carries World Magic, the same command touches both mods' flags: World
 * Magic's {@code Devoured} is reset and its players are sent to the overworld's spawn exactly as
 * they are sent from ours.
 */
public final class DevouredWorld {
   private DevouredWorld() {
   }

   /**
    * Key every dimension check here compares against to tell whether a player already stands in
    * the devoured dimension.
    */
   public static final ResourceKey<Level> devouredLevelKey = ResourceKey.create(
           Registries.DIMENSION,
           ResourceLocation.fromNamespaceAndPath("ton618", "devoured")
   );
   /** The direction players face when they arrive on the stage. */
   public static final Vec3 spawnDirection = new Vec3(0.34, 0.2, -1.0).normalize();
   /** Height at which players are placed on the stage. */
   public static final double baseHeight = 1.0;
   /** Players are scattered within this radius so they never stack on one block. */
   private static final double spawnRadius = 5.0;

   private static final ResourceLocation storageId = ResourceLocation.fromNamespaceAndPath("ton618", "ton618");

   private static final String worldMagicModId = "world_magic";
   private static final ResourceKey<Level> worldMagicDevouredKey = ResourceKey.create(
           Registries.DIMENSION,
           ResourceLocation.fromNamespaceAndPath(worldMagicModId, "devoured")
   );
   private static final ResourceLocation worldMagicStorageId = ResourceLocation.fromNamespaceAndPath(
           worldMagicModId, "ton618"
   );

   /**
    * UUIDs waiting to be carried to the stage; as a set, several events for one player in the same
    * tick give one entry, and insertion order is kept.
    */
   private static final Set<UUID> pendingPlayers = new LinkedHashSet<>();
   /**
    * Null means the stored flag has not been read since the server started or stopped; otherwise
    * it mirrors the last value read or written.
    */
   private static Boolean devouredCache;

   /**
    * Set on the first lookup attempt, so a missing mod or a failed lookup is never retried during
    * this run.
    */
   private static boolean reflectionChecked;
   /**
    * A null here after the lookup is the one signal the other methods test to skip World Magic
    * entirely.
    */
   private static Method isDevouredMethod;
   private static Field cachedField;
   private static Field pendingField;

   public static void registerListeners() {
      IEventBus bus = MinecraftForge.EVENT_BUS;
      // A player who logs in, respawns or leaves for another dimension while the world is devoured
      // is queued and carried to the stage on the next server tick.
      bus.addListener((PlayerEvent.PlayerLoggedInEvent event) -> queueDevouredPlayer(event.getEntity()));
      bus.addListener((PlayerEvent.PlayerRespawnEvent event) -> queueDevouredPlayer(event.getEntity()));
      bus.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> {
         if (event.getTo() != devouredLevelKey) {
            queueDevouredPlayer(event.getEntity());
         }
      });
      // Runs after each server tick, so queued players are moved once the event that queued them
      // has finished.
      bus.addListener((TickEvent.ServerTickEvent.Post post) -> tick(post.getServer()));
      // Clearing the cache at start and stop makes the next isDevoured read the flag from the
      // newly loaded save.
      bus.addListener((ServerStartedEvent event) -> devouredCache = null);
      bus.addListener((ServerStoppedEvent event) -> {
         devouredCache = null;
         pendingPlayers.clear();
      });
      bus.addListener((RegisterCommandsEvent event) -> registerCommands(event.getDispatcher()));
   }

   /** Has TON 618 devoured this world? */
   public static boolean isDevoured(MinecraftServer server) {
      if (devouredCache == null) {
         // Reads the "devoured" boolean from this mod's command storage entry; the result is kept
         // until the cache is reset.
         CompoundTag data = server.getCommandStorage().get(storageId);
         devouredCache = data.getBoolean("devoured");
      }
      return devouredCache;
   }

   /**
    * Has World Magic devoured this world? Its state is tracked by the {@code world_magic} mod,
    * which may not even be installed. Reflection reaches it only when the mod is present, and a
    * failure of any kind is a false, never a crash of this mod's commands.
    */
   public static boolean isDevouredByWorldMagic(MinecraftServer server) {
      initReflection();
      if (isDevouredMethod == null) {
         return false;
      }
      try {
         return (boolean) isDevouredMethod.invoke(null, server);
      } catch (ReflectiveOperationException | RuntimeException ignored) {
         return false;
      }
   }

   /** Is the given level World Magic's devoured dimension? */
   public static boolean isWorldMagicDimension(Level level) {
      return level.dimension().equals(worldMagicDevouredKey);
   }

   private static void setDevoured(MinecraftServer server, boolean devoured) {
      // The stored tag is copied, changed and written back whole, so other keys in the entry
      // survive; "at" records the overworld game time of the change.
      CompoundTag data = server.getCommandStorage().get(storageId).copy();
      data.putBoolean("devoured", devoured);
      data.putLong("at", server.overworld().getGameTime());
      server.getCommandStorage().set(storageId, data);
      devouredCache = devoured;
   }

   /** Marks the world devoured and carries every player not yet there to the stage. */
   public static void devourWorld(MinecraftServer server) {
      if (server.getLevel(devouredLevelKey) == null) {
         // The devoured dimension is missing: the world is left alone rather than half-devoured.
         Ton618Mod.LOGGER.error("TON 618: the devoured dimension is missing; the world is left standing");
         return;
      }
      setDevoured(server, true);
      // Iterates over a snapshot, so changes to the live player list during the teleports cannot
      // disturb the loop.
      for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
         if (player.level().dimension() != devouredLevelKey) {
            sendToDevoured(server, player);
         }
      }
      Ton618Mod.LOGGER.info("TON 618 has devoured the world");
   }

   /** A player the devoured world carries off to its stage — on login, death, or another dimension trip. */
   private static void queueDevouredPlayer(Player player) {
      if (!(player instanceof ServerPlayer serverPlayer)) {
         return;
      }
      // Players already in the devoured dimension are not queued, and nothing is queued while the
      // world stands.
      if (isDevoured(serverPlayer.level().getServer())
              && serverPlayer.level().dimension() != devouredLevelKey) {
         pendingPlayers.add(serverPlayer.getUUID());
      }
   }

   private static void tick(MinecraftServer server) {
      if (!pendingPlayers.isEmpty()) {
         // The batch is copied and the set cleared first, so players queued while the batch is
         // processed wait for the next tick instead of altering this loop.
         List<UUID> batch = new ArrayList<>(pendingPlayers);
         pendingPlayers.clear();
         for (UUID id : batch) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            // The flag is checked again here, so a restore between queueing and this tick leaves
            // the player where they are; players who logged out are skipped.
            if (player == null || !isDevoured(server)) {
               continue;
            }
            if (player.level().dimension() != devouredLevelKey) {
               sendToDevoured(server, player);
            }
         }
      }

      ServerLevel level = server.getLevel(devouredLevelKey);
      if (level == null) {
         return;
      }
      // Anyone who falls below the stage comes back up onto it.
      for (ServerPlayer player : level.players()) {
         // Below Y -24 a player is teleported straight up to baseHeight, keeping x, z and facing;
         // resetting fall distance stops the drop from doing damage.
         if (player.getY() < -24.0) {
            player.teleportTo(level, player.getX(), baseHeight, player.getZ(), player.getYRot(), player.getXRot());
            player.resetFallDistance();
         }
      }
   }

   private static void sendToDevoured(MinecraftServer server, ServerPlayer player) {
      ServerLevel level = server.getLevel(devouredLevelKey);
      if (level == null) {
         return;
      }
      double angle = player.getRandom().nextDouble() * Math.PI * 2.0;
      // Taking the square root of the random number spreads points evenly over the disc rather
      // than bunching them at the centre: a draw of 0.25 gives distance 0.5 × 5 = 2.5 blocks.
      double distance = Math.sqrt(player.getRandom().nextDouble()) * spawnRadius;
      // The disc is centred on the middle of block (0, 0), at the fixed stage height.
      Vec3 pos = new Vec3(0.5 + Math.cos(angle) * distance, baseHeight, 0.5 + Math.sin(angle) * distance);
      // For the normalized direction (about 0.316, 0.186, -0.930), atan2(-0.316, -0.930) gives a
      // yaw of about -161 degrees.
      float yaw = (float) Math.toDegrees(Math.atan2(-spawnDirection.x, spawnDirection.z));
      // asin(0.186) is about 10.7 degrees; negated and scaled by 0.6 this gives a pitch of about
      // -6.4, a slight upward look.
      float pitch = (float) -Math.toDegrees(Math.asin(spawnDirection.y)) * 0.6f;
      // Dismounting first lets the player be moved without their vehicle.
      player.stopRiding();
      player.teleportTo(level, pos.x, pos.y, pos.z, yaw, pitch);
      player.resetFallDistance();
   }

   private static void sendToOverworld(MinecraftServer server, ServerPlayer player) {
      ServerLevel overworld = server.overworld();
      BlockPos spawn = overworld.getSharedSpawnPos();
      // Loading the spawn chunk first means the heightmap below reads real terrain.
      overworld.getChunk(spawn);
      // Highest motion-blocking block at the spawn column, ignoring leaves, so the player lands on
      // top of the ground.
      int topY = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ());
      player.teleportTo(overworld, spawn.getX() + 0.5, topY, spawn.getZ() + 0.5, player.getYRot(), player.getXRot());
      player.resetFallDistance();
   }

   private static void initReflection() {
      if (reflectionChecked) {
         return;
      }
      // Marked checked before the lookup so a thrown exception still counts as the single attempt.
      reflectionChecked = true;
      if (!ModList.get().isLoaded(worldMagicModId)) {
         return;
      }
      try {
         Class<?> devoured = Class.forName("dev.aek.worldmagic.ton_618.Devoured");
         isDevouredMethod = devoured.getMethod("isDevoured", MinecraftServer.class);
         cachedField = devoured.getDeclaredField("cached");
         cachedField.setAccessible(true);
         pendingField = devoured.getDeclaredField("PENDING");
         pendingField.setAccessible(true);
      } catch (ReflectiveOperationException | RuntimeException ex) {
         Ton618Mod.LOGGER.warn("World Magic is installed, but its devoured world cannot be reached: " + ex);
         // The fields may already have been found; clearing the method alone turns all later World
         // Magic calls into no-ops.
         isDevouredMethod = null;
      }
   }

   /**
    * Brings World Magic's devoured world back: the flag is reset, and every player in its devoured
    * dimension is sent to the overworld's spawn — exactly as ours are. Returns how many were sent
    * home.
    */
   private static int resetWorldMagic(MinecraftServer server) {
      initReflection();
      if (isDevouredMethod == null) {
         return 0;
      }
      // World Magic's stored flag is rewritten the same way as ours, copied, changed and written
      // back, before its in-memory caches are cleared.
      CompoundTag data = server.getCommandStorage().get(worldMagicStorageId).copy();
      data.putBoolean("devoured", false);
      data.putLong("at", server.overworld().getGameTime());
      server.getCommandStorage().set(worldMagicStorageId, data);
      try {
         // World Magic's static caches — its cached flag and pending set — are cleared along with
         // the stored flag.
         cachedField.set(null, null);
         ((Set<?>) pendingField.get(null)).clear();
      } catch (ReflectiveOperationException | RuntimeException ex) {
         Ton618Mod.LOGGER.warn("World Magic's devoured flag could not be reset: " + ex);
      }
      int sent = 0;
      ServerLevel devoured = server.getLevel(worldMagicDevouredKey);
      if (devoured != null) {
         // A snapshot is needed because each teleport removes the player from this level's player
         // list.
         for (ServerPlayer player : List.copyOf(devoured.players())) {
            sendToOverworld(server, player);
            sent++;
         }
      }
      return sent;
   }

   private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
      // Permission level 2 is required for both subcommands.
      dispatcher.register(Commands.literal("ton618")
              .requires(source -> source.hasPermission(2))
              .then(Commands.literal("restore").executes(ctx -> {
                 MinecraftServer server = ctx.getSource().getServer();
                 // Read before the flags are cleared, so the reply reflects the state the command
                 // found.
                 boolean wasDevoured = isDevoured(server) || isDevouredByWorldMagic(server);
                 setDevoured(server, false);
                 // Emptying the queue keeps players queued before the restore from being carried
                 // back on the next tick.
                 pendingPlayers.clear();
                 int sent = 0;
                 ServerLevel level = server.getLevel(devouredLevelKey);
                 if (level != null) {
                    for (ServerPlayer player : List.copyOf(level.players())) {
                       sendToOverworld(server, player);
                       sent++;
                    }
                 }
                 // World Magic's devoured world is reset as well, and its players brought back.
                 sent += resetWorldMagic(server);
                 // The count is copied into a final local so the message lambda can capture it.
                 final int count = sent;
                 // The true flag also reports the restore to other operators; status passes false
                 // and replies only to the sender.
                 ctx.getSource().sendSuccess(() -> Component.literal(wasDevoured
                         ? "The world is restored; " + count + " player(s) brought back out of the dark"
                         : "The world was not devoured"), true);
                 return 1;
              }))
              .then(Commands.literal("status").executes(ctx -> {
                 MinecraftServer server = ctx.getSource().getServer();
                 boolean devoured = isDevoured(server) || isDevouredByWorldMagic(server);
                 ctx.getSource().sendSuccess(() -> Component.literal(devoured
                         ? "TON618 has devoured this world"
                         : "This world still stands"), false);
                 // The result is 1 when either mod's flag is set and 0 otherwise, so the status
                 // can be tested by other commands.
                 return devoured ? 1 : 0;
              }))
      );
   }
}
