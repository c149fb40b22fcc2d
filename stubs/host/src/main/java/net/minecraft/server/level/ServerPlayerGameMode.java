/* Stand-in for the game's class net.minecraft.server.level.ServerPlayerGameMode: a server player's game mode and item use (plain; not the game). */
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
  protected final ServerPlayer player;
  protected ServerLevel level;
  private GameType gameModeForPlayer = GameType.SURVIVAL;

  public ServerPlayerGameMode(ServerPlayer player) {
    this.player = player;
    this.level = player.serverLevel();
  }

  public boolean changeGameModeForPlayer(GameType type) {
    if (type == gameModeForPlayer) return false;
    gameModeForPlayer = type;
    return true;
  }

  public GameType getGameModeForPlayer() {
    return gameModeForPlayer;
  }

  public boolean isCreative() {
    return gameModeForPlayer.isCreative();
  }

  public void setLevel(ServerLevel level) {
    this.level = level;
  }

  /**
   * A right-click with the held item on the server: spectators do nothing; Forge's RightClickItem is
   * posted and, if cancelled, its result returned; otherwise the item's use runs and its resulting
   * stack goes back into the hand (creative keeps the count).
   */
  public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
    if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
    PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
    if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
    int count = stack.getCount();
    InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
    ItemStack out = result.getObject();
    if (result.getResult() == InteractionResult.FAIL || out == stack && out.getCount() == count) return result.getResult();
    if (isCreative() && !out.isEmpty()) out.setCount(count);
    player.setItemInHand(hand, out.isEmpty() ? ItemStack.EMPTY : out);
    return result.getResult();
  }
}
