/* Stand-in for the game's enum net.minecraft.world.InteractionResult: the outcome of a use (plain; not the game). */
package net.minecraft.world;

public enum InteractionResult {
  SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

  public boolean consumesAction() {
    return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
  }

  public boolean shouldSwing() {
    return this == SUCCESS;
  }

  public static InteractionResult sidedSuccess(boolean clientSide) {
    return clientSide ? SUCCESS : CONSUME;
  }
}
