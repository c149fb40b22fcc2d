/*
 * Stand-in for the game's class net.minecraft.server.level.ServerPlayer: a player on the integrated
 * server: game mode, permission level, teleports within and across levels (posting Forge's
 * PlayerChangedDimensionEvent when the level changes), death messages (plain; not the game).
 */
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.Set;
import java.util.UUID;

public class ServerPlayer extends Player {
  public final MinecraftServer server;
  public final ServerPlayerGameMode gameMode;

  public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
    super(level, level.getSharedSpawnPos(), 0.0F, name, uuid);
    this.server = server;
    this.gameMode = new ServerPlayerGameMode(this);
  }

  public ServerLevel serverLevel() {
    return (ServerLevel) level();
  }

  public ServerLevel m_284548_() {
    return serverLevel();
  }

  /** Switches the game mode and its abilities; false when it was that mode already. */
  public boolean setGameMode(GameType type) {
    if (!gameMode.changeGameModeForPlayer(type)) return false;
    gameType = type;
    onUpdateAbilities();
    if (type == GameType.SPECTATOR) stopRiding();
    return true;
  }

  /** The operator level the server gives this player. */
  public int getPermissionLevel() {
    return server.getProfilePermissions(this);
  }

  @Override
  public CommandSourceStack createCommandSourceStack() {
    return new CommandSourceStack(this, position(), serverLevel(), getPermissionLevel(), getScoreboardName(), server);
  }

  public void sendSystemMessage(Component message, boolean overlay) {
    m_5661_(message, overlay);
  }

  /** Teleport (dismounting first); into another level too. */
  public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
    stopRiding();
    if (level == level()) moveTo(x, y, z, yRot, xRot);
    else changeLevel(level, x, y, z, yRot, xRot);
  }

  public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
    teleportTo(level, x, y, z, yRot, xRot);
  }

  /** Teleport with some parts relative to the current ones; holds a short post-teleport chunk ticket. */
  @Override
  public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
    double nx = relative.contains(RelativeMovement.X) ? getX() + x : x;
    double ny = relative.contains(RelativeMovement.Y) ? getY() + y : y;
    double nz = relative.contains(RelativeMovement.Z) ? getZ() + z : z;
    float nyRot = relative.contains(RelativeMovement.Y_ROT) ? getYRot() + yRot : yRot;
    float nxRot = relative.contains(RelativeMovement.X_ROT) ? getXRot() + xRot : xRot;
    level.getChunkSource().addRegionTicket(TicketType.POST_TELEPORT, new ChunkPos(BlockPos.containing(nx, ny, nz)), 1, getId());
    m_8999_(level, nx, ny, nz, nyRot, nxRot);
    return true;
  }

  public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
    return teleportTo(level, x, y, z, relative, yRot, xRot);
  }

  private void changeLevel(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
    ServerLevel from = serverLevel();
    ResourceKey<Level> fromKey = from.dimension();
    ejectPassengers();
    from.removeEntity(this);
    setLevel(to);
    gameMode.setLevel(to);
    moveTo(x, y, z, yRot, xRot);
    to.addFreshEntity(this);
    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, to.dimension()));
  }

  @Override
  public void stopRiding() {
    super.stopRiding();
  }

  /** Dies and tells everyone how. */
  @Override
  public void die(DamageSource source) {
    if (dead || isRemoved()) return;
    super.die(source);
    Component message = getDeathMessage();
    System.out.println("[LOG/INFO] [MinecraftServer] " + message.getString());
    server.getPlayerList().broadcastSystemMessage(message, false);
  }

  /** Takes over an old player object's state (after respawn); items only if alive or keepInventory. */
  public void restoreFrom(ServerPlayer old, boolean keepEverything) {
    setGameMode(old.gameMode.getGameModeForPlayer());
    getAbilities().flying = getAbilities().f_35935_ = old.getAbilities().flying && getAbilities().mayfly;
    if (keepEverything || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) getInventory().replaceWith(old.getInventory());
    if (keepEverything) {
      setHealth(old.getHealth());
      for (var effect : old.getActiveEffects()) addEffect(effect);
    }
  }
}
