/*
 * Stand-in for the game's class net.minecraft.commands.CommandSourceStack: who runs a command (an
 * entity or the server console), where, and with which permission level. Feedback goes to the
 * player as chat, or to the log for the console (plain; not the game).
 */
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack {
  private final Entity entity;
  private final Vec3 position;
  private final int permissionLevel;
  private final String textName;
  private final MinecraftServer server;

  public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, String textName,
      MinecraftServer server) {
    this.entity = entity;
    this.position = position;
    this.permissionLevel = permissionLevel;
    this.textName = textName;
    this.server = server;
  }

  public MinecraftServer getServer() {
    return server;
  }

  public MinecraftServer m_81377_() {
    return getServer();
  }

  public boolean hasPermission(int level) {
    return permissionLevel >= level;
  }

  public boolean m_6761_(int level) {
    return hasPermission(level);
  }

  public Entity getEntity() {
    return entity;
  }

  public Vec3 getPosition() {
    return position;
  }

  public Component getDisplayName() {
    return entity != null ? entity.getDisplayName() : Component.literal(textName);
  }

  /** The message goes to the source (chat for a player, the log for the console). */
  public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
    sendSystemMessage(message.get());
  }

  public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
    sendSuccess(message, broadcastToOps);
  }

  public void sendFailure(Component message) {
    sendSystemMessage(message);
  }

  public void sendSystemMessage(Component message) {
    if (entity != null) entity.sendSystemMessage(message);
    else System.out.println("[LOG/INFO] [" + textName + "] " + message.getString());
  }
}
