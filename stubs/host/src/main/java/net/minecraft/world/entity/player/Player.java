/*
 * Stand-in for the game's class net.minecraft.world.entity.player.Player: a named player with
 * abilities, inventory and game mode. Chat and action-bar messages are printed as
 * "[chat] <name>: text" / "[action bar] <name>: text" (plain; not the game).
 */
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Player extends LivingEntity {
  private final String name;
  private final Abilities abilities = new Abilities();
  private final Inventory inventory = new Inventory(this);
  /** The game mode this player plays in (the server keeps it in ServerPlayerGameMode too). */
  protected GameType gameType = GameType.SURVIVAL;

  public Player(Level level, BlockPos pos, float yRot, String name, UUID uuid) {
    super(EntityType.PLAYER, level);
    this.name = name;
    this.uuid = uuid;
    moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
  }

  public Abilities getAbilities() {
    return abilities;
  }

  public Abilities m_150110_() {
    return getAbilities();
  }

  public Inventory getInventory() {
    return inventory;
  }

  public void onUpdateAbilities() {
    // In this stub the abilities are reset from the game mode; in the game this call only sends
    // the current abilities to the client.
    gameType.updatePlayerAbilities(abilities);
  }

  @Override
  public Component getName() {
    return Component.literal(name);
  }

  public String getScoreboardName() {
    return name;
  }

  public boolean isCreative() {
    return gameType == GameType.CREATIVE;
  }

  public boolean m_7500_() {
    return isCreative();
  }

  @Override
  public boolean isSpectator() {
    return gameType == GameType.SPECTATOR;
  }

  /** Prints the message: "[action bar] <name>: text" or "[chat] <name>: text". */
  public void displayClientMessage(Component message, boolean actionBar) {
    System.out.println((actionBar ? "[action bar] " : "[chat] ") + name + ": " + message.getString());
  }

  public void m_5661_(Component message, boolean actionBar) {
    displayClientMessage(message, actionBar);
  }

  @Override
  public void sendSystemMessage(Component message) {
    m_5661_(message, false);
  }

  @Override
  public ItemStack getItemInHand(InteractionHand hand) {
    return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand[0];
  }

  @Override
  public void setItemInHand(InteractionHand hand, ItemStack stack) {
    if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
    else inventory.offhand[0] = stack;
  }

  @Override
  public float getEyeHeight() {
    return isShiftKeyDown() ? 1.27F : 1.62F;
  }

  @Override
  public boolean hurt(DamageSource source, float amount) {
    // Mob damage gets no difficulty scaling here; the game lowers it on peaceful and easy and
    // raises it on hard.
    if (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
    return super.hurt(source, amount);
  }

  @Override
  public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
    return !abilities.mayfly && super.causeFallDamage(distance, multiplier, source);
  }

  @Override
  protected boolean isFlying() {
    return abilities.flying;
  }

  /** A dead player stays until respawned. */
  @Override
  protected void tickDeath() {
    deathTime++;
  }

  @Override
  public void tick() {
    noPhysics = f_19794_ = isSpectator();
    if (isSpectator()) setOnGround(false);
    super.tick();
  }
}
