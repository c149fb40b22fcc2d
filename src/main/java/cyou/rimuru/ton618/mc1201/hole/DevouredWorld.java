/*
 * Keeps a per-save devoured flag in the server's stored data, caches it in devouredCache, and uses
 * Forge events to move players into the devoured dimension while it is set. Login, respawn and
 * dimension-change events add player UUIDs to pendingPlayers, and the end-of-tick handler empties
 * that set, teleports those players and puts back anyone who has fallen below the floor.
 * devourWorld sets the flag and moves every player at once. The restore command clears the flag
 * and sends players to the overworld spawn. World Magic is found by reflection on first use, and
 * its stored flag, cache and pending set are reset together with this mod's own.
 */
package cyou.rimuru.ton618.mc1201.hole;

import com.mojang.brigadier.CommandDispatcher;

import cyou.rimuru.ton618.mc1201.Ton618Mod;
import cyou.rimuru.ton618.mc1201.magic.Config;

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
 * Tracks whether TON 618 has devoured this save's world, sends players into the
 * ton618:devoured dimension while it is, and registers the operator commands
 * {@code /ton618 status} and {@code /ton618 restore}. World Magic's own devoured
 * state is read and reset as well when that mod is installed.
 */
public final class DevouredWorld {

    /** The dimension a devoured world sends its players to. */
    public static final ResourceKey<Level> devouredLevel = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("ton618", "devoured"));

    /** The direction a player delivered into the devoured world is turned to face. */
    public static final Vec3 launchVector = new Vec3(0.34, 0.20, -1.0).m_82541_();

    public static final double baseScale = 1.0;

    /**
     * Largest horizontal distance, in blocks, of a drop point from the platform centre at x 0.5, z
     * 0.5; used only by sendPlayerToDevoured.
     */
    private static final double spawnRadius = 5.0;
    /**
     * Key of the stored tag that holds the "devoured" boolean and the "at" value written by
     * setDevoured.
     */
    private static final ResourceLocation storageId = new ResourceLocation("ton618", "ton618");

    // World Magic interop: an optional dependency, reached purely by reflection.
    private static final String worldMagicId = "world_magic";
    /**
     * Used by isInDevouredLevel and by restoreWorldMagic to find World Magic's players; the level
     * lookup can return null, which restoreWorldMagic checks.
     */
    private static final ResourceKey<Level> worldMagicDevouredLevel = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation(worldMagicId, "devoured"));
    /**
     * restoreWorldMagic rewrites the "devoured" and "at" entries under this key directly.
     */
    private static final ResourceLocation worldMagicStorageId = new ResourceLocation(worldMagicId, "ton618");

    /** Players flagged for delivery, resolved on the next server tick. */
    private static final Set<UUID> pendingPlayers = new LinkedHashSet<>();

    /**
     * Boxed so that null means "not read yet"; null makes isDevoured reload from storage, and the
     * server start and stop handlers reset it so one save's value never carries into the next.
     */
    private static Boolean devouredCache;
    /**
     * Set before the lookup is tried and never reset here, so an absent or unreachable World Magic
     * is probed only once.
     */
    private static boolean reflectionResolved;
    /**
     * Null means World Magic is unavailable, and every World Magic path checks this field alone.
     */
    private static Method isDevouredMethod;
    /**
     * Usable whenever isDevouredMethod is non-null: the method is looked up before both fields,
     * and the catch nulls it if either field lookup fails, so restoreWorldMagic can use both
     * fields without null checks.
     */
    private static Field cachedField;
    private static Field pendingField;

    private DevouredWorld() {}

    /**
     * Call once during setup; each call adds another copy of every listener below.
     */
    public static void registerEvents() {
        IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener((PlayerEvent.PlayerLoggedInEvent event) -> queuePlayer(event.getEntity()));
        bus.addListener((PlayerEvent.PlayerRespawnEvent event) -> queuePlayer(event.getEntity()));
        bus.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> {
            // Only a move into some other dimension needs queueing.
            if (event.getTo() != devouredLevel) {
                queuePlayer(event.getEntity());
            }
        });
        bus.addListener((TickEvent.ServerTickEvent event) -> {
            // Only the END phase is handled, so the queue and the fall check run once per tick
            // rather than twice.
            if (event.phase == TickEvent.Phase.END) {
                tickDevouredWorld(event.getServer());
            }
        });
        // New game, new flag.
        bus.addListener((ServerStartedEvent event) -> devouredCache = null);
        // Also drops queued UUIDs, so players from a stopped server are not delivered on the next
        // one.
        bus.addListener((ServerStoppedEvent event) -> {
            devouredCache = null;
            pendingPlayers.clear();
        });
        bus.addListener((RegisterCommandsEvent event) -> registerCommands(event.getDispatcher()));
    }

    /** True once this save's world has been devoured. */
    public static boolean isDevoured(MinecraftServer server) {
        // The first call after a start or stop reads the stored "devoured" value. Later calls
        // return the cached value until setDevoured or a lifecycle event replaces it.
        if (devouredCache == null) {
            devouredCache = server.m_129897_().m_78044_(storageId).m_128471_("devoured");
        }
        return devouredCache;
    }

    /**
     * True when World Magic reports this world as devoured. Always false when
     * World Magic is absent or cannot be reached.
     */
    public static boolean isDevouredByWorldMagic(MinecraftServer server) {
        resolveWorldMagic();
        if (isDevouredMethod == null) {
            return false;
        }
        try {
            // Called as a static method with a null receiver. An exception from World Magic, or a
            // result that is not a Boolean, ends up in the catch and gives false.
            return (boolean) isDevouredMethod.invoke(null, server);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /** Whether {@code level} is World Magic's devoured dimension. */
    public static boolean isInDevouredLevel(Level level) {
        // Compares against World Magic's key, not devouredLevel, so this is false inside this
        // mod's own devoured dimension.
        return level.m_46472_().equals(worldMagicDevouredLevel);
    }

    /**
     * Fetches the stored tag, sets the flag and an "at" timestamp from the overworld, and writes
     * the tag back under the same key, so any other entries in it are kept. It then updates the
     * cache so isDevoured sees the change without reloading.
     */
    private static void setDevoured(MinecraftServer server, boolean devoured) {
        CompoundTag data = server.m_129897_().m_78044_(storageId).m_6426_();
        data.m_128379_("devoured", devoured);
        data.m_128356_("at", server.m_129783_().m_46467_());
        server.m_129897_().m_78046_(storageId, data);
        devouredCache = devoured;
    }

    /**
     * Devour this save's world: flag it and send every player who is not already
     * there into the devoured dimension. Only logs an error when that dimension
     * is missing.
     */
    public static void devourWorld(MinecraftServer server) {
        // Checked before the flag is set, so a missing dimension never leaves the save marked
        // devoured with nowhere to send players.
        if (server.m_129880_(devouredLevel) == null) {
            Ton618Mod.LOGGER.error("TON 618: the devoured dimension is missing; the world is left standing");
            return;
        }
        setDevoured(server, true);
        // Loops over a copy, so nothing the teleports do to the live list can disturb the loop.
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            // Players already inside are skipped, so they are not dropped again and turned around.
            if (player.m_9236_().m_46472_() != devouredLevel) {
                sendPlayerToDevoured(server, player);
            }
        }
        Ton618Mod.LOGGER.info("TON 618 has devoured the world");
    }

    private static void queuePlayer(Player player) {
        // Non-server player instances from these shared events are ignored, because only a
        // ServerPlayer can be teleported here.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Only the UUID is queued and the end-of-tick handler does the move. Because a set is
        // used, a player who fires several events stays queued once.
        if (isDevoured(serverPlayer.m_9236_().m_7654_())
                && serverPlayer.m_9236_().m_46472_() != devouredLevel) {
            pendingPlayers.add(serverPlayer.m_20148_());
        }
    }

    /** Delivers the queued players and catches anyone who falls out of the devoured world. */
    private static void tickDevouredWorld(MinecraftServer server) {
        if (!pendingPlayers.isEmpty()) {
            // Copied and then cleared before teleporting, so any player queued during these
            // teleports goes into the set for the next tick instead of changing the set being
            // looped over.
            List<UUID> woken = new ArrayList<>(pendingPlayers);
            pendingPlayers.clear();
            for (UUID uuid : woken) {
                // Looked up again by UUID because the player may have logged out since being
                // queued; a null result skips them.
                ServerPlayer player = server.m_6846_().m_11259_(uuid);
                // The world may have been restored since they were queued.
                if (player != null && isDevoured(server)
                        && player.m_9236_().m_46472_() != devouredLevel) {
                    sendPlayerToDevoured(server, player);
                }
            }
        }

        ServerLevel devoured = server.m_129880_(devouredLevel);
        if (devoured == null) {
            return;
        }
        // Anyone who falls below the platform is put back on top of it.
        for (ServerPlayer player : devoured.m_6907_()) {
            // Anyone below y -24 is placed back at y 1.0, keeping their x, z and facing, followed
            // by the same m_183634_ call as every other teleport in this class.
            if (player.m_20186_() < -24.0) {
                player.m_8999_(devoured, player.m_20185_(), 1.0, player.m_20189_(),
                        player.m_146908_(), player.m_146909_());
                player.m_183634_();
            }
        }
    }

    private static void sendPlayerToDevoured(MinecraftServer server, ServerPlayer player) {
        ServerLevel devoured = server.m_129880_(devouredLevel);
        if (devoured == null) {
            return;
        }
        // A random point within spawnRadius of the platform's centre.
        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
        // The square root spreads drop points evenly over the disc instead of bunching them at the
        // centre. For example, a draw of 0.25 gives a reach of 0.5 × 5 = 2.5 blocks.
        double reach = Math.sqrt(player.m_217043_().m_188500_()) * spawnRadius;
        // With angle 0 and reach 5 this gives (5.5, 1.0, 0.5).
        Vec3 dropPoint = new Vec3(0.5 + Math.cos(angle) * reach, 1.0, 0.5 + Math.sin(angle) * reach);

        // Facing along launchVector, with the pitch toned down.
        float yaw = (float) Math.toDegrees(Math.atan2(-launchVector.f_82479_, launchVector.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.asin(launchVector.f_82480_)) * 0.6f;

        player.m_8127_();
        player.m_8999_(devoured, dropPoint.f_82479_, dropPoint.f_82480_, dropPoint.f_82481_, yaw, pitch);
        player.m_183634_();
    }

    /** Return a player to the overworld's shared spawn point, on top of the surface there. */
    private static void returnPlayerToSpawn(MinecraftServer server, ServerPlayer player) {
        ServerLevel overworld = server.m_129783_();
        BlockPos worldSpawn = overworld.m_220360_();
        overworld.m_46865_(worldSpawn);
        // Height is taken from the heightmap column at the spawn x and z, so the player lands on
        // the surface rather than at the stored spawn height. The 0.5 offsets below centre them in
        // the block.
        int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldSpawn.m_123341_(),
                worldSpawn.m_123343_());

        player.m_8999_(overworld, worldSpawn.m_123341_() + 0.5, y, worldSpawn.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        player.m_183634_();
    }

    /** Looks up World Magic's devoured state by reflection, once. */
    private static void resolveWorldMagic() {
        if (reflectionResolved) {
            return;
        }
        reflectionResolved = true;
        if (!ModList.get().isLoaded(worldMagicId)) {
            return;
        }
        try {
            // The class and member names must match World Magic exactly; any mismatch, including a
            // ClassNotFoundException, goes to the catch.
            Class<?> devouredClass = Class.forName("dev.aek.worldmagic.ton_618.Devoured");
            isDevouredMethod = devouredClass.getMethod("isDevoured", MinecraftServer.class);
            cachedField = devouredClass.getDeclaredField("cached");
            cachedField.setAccessible(true);
            pendingField = devouredClass.getDeclaredField("PENDING");
            pendingField.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The expected members are missing; leave World Magic alone.
            Ton618Mod.LOGGER.warn("World Magic is installed, but its devoured world cannot be reached: " + e);
            isDevouredMethod = null;
        }
    }

    /**
     * Clear World Magic's devoured flag and return the players in its devoured
     * dimension to the overworld spawn.
     *
     * @return how many of its players were returned
     */
    private static int restoreWorldMagic(MinecraftServer server) {
        resolveWorldMagic();
        if (isDevouredMethod == null) {
            return 0;
        }

        // Writes World Magic's stored tag directly, using the same "devoured" and "at" layout as
        // setDevoured.
        CompoundTag data = server.m_129897_().m_78044_(worldMagicStorageId).m_6426_();
        data.m_128379_("devoured", false);
        data.m_128356_("at", server.m_129783_().m_46467_());
        server.m_129897_().m_78046_(worldMagicStorageId, data);

        // Clear World Magic's cached flag and its pending set.
        try {
            // If the cache or pending-set reset fails, it is only logged. The tag write above and
            // the player returns below still happen.
            cachedField.set(null, null);
            ((Set<?>) pendingField.get(null)).clear();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Ton618Mod.LOGGER.warn("World Magic's devoured flag could not be reset: " + e);
        }

        int returned = 0;
        ServerLevel devoured = server.m_129880_(worldMagicDevouredLevel);
        if (devoured != null) {
            // Loops over a copy, since the teleports move players out of this level while the loop
            // runs.
            for (ServerPlayer player : List.copyOf(devoured.m_6907_())) {
                returnPlayerToSpawn(server, player);
                returned += 1;
            }
        }
        return returned;
    }

    /**
     * Registers {@code /ton618 restore} and {@code /ton618 status} for operators
     * (permission level 2). Restoring also resets World Magic's devoured state.
     */
    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("ton618")
                .requires(source -> source.m_6761_(Config.OP_LEVEL))
                .then(Commands.m_82127_("restore").executes(context -> {
                    MinecraftServer server = context.getSource().m_81377_();
                    // Read before setDevoured clears the flag; read afterwards, the message would
                    // always say the world was not devoured.
                    boolean was = isDevoured(server) || isDevouredByWorldMagic(server);
                    setDevoured(server, false);
                    // Clearing the queue stops players already queued from being sent back in on
                    // the next tick.
                    pendingPlayers.clear();

                    // Everyone still inside the devoured dimension goes back to the overworld spawn.
                    ServerLevel devoured = server.m_129880_(devouredLevel);
                    int restored = 0;
                    if (devoured != null) {
                        for (ServerPlayer player : List.copyOf(devoured.m_6907_())) {
                            returnPlayerToSpawn(server, player);
                            restored += 1;
                        }
                    }
                    // Adds World Magic's returned players; this is 0 when World Magic is absent.
                    restored += restoreWorldMagic(server);

                    // Copied into an effectively final local because the message lambda cannot
                    // capture restored, which changes above.
                    int count = restored;
                    context.getSource().m_288197_(() -> Component.m_237113_(was
                            ? "The world is restored; " + count + " player(s) brought back out of the dark"
                            : "The world was not devoured"), true);
                    // Always returns 1, even when nothing was devoured.
                    return 1;
                }))
                .then(Commands.m_82127_("status").executes(context -> {
                    MinecraftServer server = context.getSource().m_81377_();
                    boolean gone = isDevoured(server) || isDevouredByWorldMagic(server);
                    context.getSource().m_288197_(() -> Component.m_237113_(
                            gone ? "TON618 has devoured this world" : "This world still stands"), false);
                    // Returns 1 when either flag is set and 0 otherwise, so command blocks or
                    // execute store can read the state.
                    return gone ? 1 : 0;
                })));
    }
}
