/* Stand-in for Forge's class net.minecraftforge.event.entity.player.PlayerInteractEvent: right-clicks, cancelable. */
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class PlayerInteractEvent extends PlayerEvent {
  private final InteractionHand hand;
  private InteractionResult cancellationResult = InteractionResult.PASS;

  /**
   * Unlike Forge, no block position or face is kept, so getPos, getFace and getItemStack are
   * absent.
   */
  protected PlayerInteractEvent(Player player, InteractionHand hand) {
    super(player);
    this.hand = hand;
  }

  @Override
  public boolean isCancelable() {
    return true;
  }

  public InteractionHand getHand() {
    return hand;
  }

  public Level getLevel() {
    return getEntity().m_9236_();
  }

  public InteractionResult getCancellationResult() {
    return cancellationResult;
  }

  public void setCancellationResult(InteractionResult result) {
    cancellationResult = result;
  }

  public static class RightClickItem extends PlayerInteractEvent {
    public RightClickItem(Player player, InteractionHand hand) {
      super(player, hand);
    }
  }

  public static class EntityInteract extends PlayerInteractEvent {
    /**
     * The target is dropped, so there is no getTarget as in Forge.
     */
    public EntityInteract(Player player, InteractionHand hand, Entity target) {
      super(player, hand);
    }
  }
}
