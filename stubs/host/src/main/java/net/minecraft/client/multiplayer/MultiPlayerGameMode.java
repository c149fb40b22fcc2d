/*
 * Stand-in for the game's class net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's half of player actions
 * (plain; not the game). useItem: spectators do nothing; Forge's RightClickItem is posted and, if cancelled, its result is
 * the answer, otherwise the item's use runs on the client; either way the use packet goes to the server (as the game sends
 * it before running the client part), whose ServerPlayerGameMode.useItem then runs on the server's queue.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
  private final Minecraft minecraft;
  private final ClientPacketListener connection;

  public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
    this.minecraft = minecraft;
    this.connection = connection;
  }

  public InteractionResult useItem(Player player, InteractionHand hand) {
    if (player.isSpectator()) return InteractionResult.PASS;
    connection.send(() -> {
      ServerPlayer server = connection.server().getPlayerList().getPlayer(connection.playerId());
      if (server != null) server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
    });
    PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
    if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
    ItemStack stack = player.getItemInHand(hand);
    InteractionResultHolder<ItemStack> result = stack.use(minecraft.f_91073_, player, hand);
    if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
    return result.getResult();
  }
}
