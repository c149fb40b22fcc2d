/*
 * Stand-in for the game's class net.minecraft.client.player.LocalPlayer: the client's own player (plain; not the game). It
 * mirrors its server player each client tick (same entity id and UUID): position, look, motion, sneaking, game mode,
 * abilities, health and inventory. Motion the client code sets between mirrors is handed to the server player first, as the
 * game's movement packets would.
 */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
  private Vec3 mirroredMotion;

  public LocalPlayer(ClientLevel level, ServerPlayer server) {
    super(level, server.blockPosition(), server.getYRot(), server.getScoreboardName(), server.getUUID());
    setId(server.getId());
    mirror(server);
  }

  /** Copies the server player's state onto this one. */
  public void mirror(ServerPlayer server) {
    if (mirroredMotion != null && !getDeltaMovement().equals(mirroredMotion)) {
      server.setDeltaMovement(getDeltaMovement());
    }
    setPos(server.getX(), server.getY(), server.getZ());
    xo = server.xo;
    yo = server.yo;
    zo = server.zo;
    setYRot(server.getYRot());
    setXRot(server.getXRot());
    yRotO = server.yRotO;
    xRotO = server.xRotO;
    setDeltaMovement(server.getDeltaMovement());
    mirroredMotion = getDeltaMovement();
    setOnGround(server.onGround());
    setShiftKeyDown(server.isShiftKeyDown());
    gameType = server.gameMode.getGameModeForPlayer();
    getAbilities().flying = getAbilities().f_35935_ = server.getAbilities().flying;
    getAbilities().mayfly = server.getAbilities().mayfly;
    getAbilities().invulnerable = server.getAbilities().invulnerable;
    getAbilities().instabuild = server.getAbilities().instabuild;
    setHealth(server.getHealth());
    getInventory().replaceWith(server.getInventory());
    tickCount = server.tickCount;
    fallDistance = server.fallDistance;
  }
}
