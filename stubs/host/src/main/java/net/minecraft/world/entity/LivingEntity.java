/*
 * Stand-in for the game's class net.minecraft.world.entity.LivingEntity: health, damage with the
 * hurt cooldown and resistance, death, status effects, hands, arm swing, gravity and drag, fall and
 * void damage (plain; not the game).
 */
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
  private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
  /**
   * Maximum health is a plain field here, 20 unless a subclass sets it; the game reads it from the
   * max-health attribute.
   */
  protected float maxHealth = 20.0F;
  private float health;
  protected float lastHurt;
  protected boolean dead;
  public int deathTime;
  public int hurtTime;
  public boolean swinging;
  public int swingTime;
  public InteractionHand swingingArm;
  private ItemStack mainHand = ItemStack.EMPTY;
  private ItemStack offHand = ItemStack.EMPTY;
  private DamageSource lastDamageSource;

  protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
    super(type, level);
    this.health = maxHealth;
  }

  // --- health ---

  public float getHealth() {
    return health;
  }

  public void setHealth(float health) {
    this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
  }

  public float getMaxHealth() {
    return maxHealth;
  }

  public boolean isDeadOrDying() {
    return health <= 0.0F;
  }

  @Override
  public boolean isAlive() {
    return !isRemoved() && health > 0.0F;
  }

  public DamageSource getLastDamageSource() {
    return lastDamageSource;
  }

  /**
   * Damage as the game applies it: refused when invulnerable or already dying; within the hurt
   * cooldown (10 ticks) only the part above the last hit counts; resistance cuts 20% per level.
   */
  @Override
  public boolean hurt(DamageSource source, float amount) {
    // No armour, absorption, shield or knockback is applied in this stub; the game's damage path
    // applies all of them.
    if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
    if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
    if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
      if (amount <= lastHurt) return false;
      actuallyHurt(source, amount - lastHurt);
      lastHurt = amount;
    } else {
      lastHurt = amount;
      invulnerableTime = 20;
      actuallyHurt(source, amount);
      hurtTime = 10;
      markHurt();
    }
    lastDamageSource = source;
    if (isDeadOrDying()) die(source);
    return true;
  }

  protected void actuallyHurt(DamageSource source, float amount) {
    MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
    if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
      amount = amount * Math.max(25 - (resistance.getAmplifier() + 1) * 5, 0) / 25.0F;
    }
    if (amount > 0.0F) setHealth(health - amount);
  }

  /** Marks the entity dead; it is removed 20 ticks later (players wait for respawn). */
  public void die(DamageSource source) {
    // Only the dead flag and the source are set here; the game's death also drops loot and
    // experience and credits the killer.
    if (isRemoved() || dead) return;
    dead = true;
    lastDamageSource = source;
    // As the game does: the server logs how a named entity died.
    if (!level().isClientSide() && hasCustomName()) {
      System.out.println("[LOG/INFO] [LivingEntity] Named entity " + this + " died: " + getDeathMessage().getString());
    }
  }

  public Component getDeathMessage() {
    return (lastDamageSource != null ? lastDamageSource : damageSources().generic()).getLocalizedDeathMessage(this);
  }

  protected void tickDeath() {
    deathTime++;
    if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
  }

  @Override
  protected void onBelowWorld() {
    hurt(damageSources().fellOutOfWorld(), 4.0F);
  }

  @Override
  public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
    // Jump boost does not lessen this damage, and the fall-damage rule is checked for every living
    // entity; in the game that rule is checked only for players.
    int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
    if (damage <= 0 || !level().getGameRules().getBoolean(GameRules.RULE_FALL_DAMAGE)) return false;
    return hurt(source, damage);
  }

  // --- effects ---

  public boolean addEffect(MobEffectInstance effect) {
    // This gives true every time, while the game's addEffect gives false when the entity cannot
    // take the effect or the existing effect stays unchanged.
    MobEffectInstance old = activeEffects.get(effect.getEffect());
    if (old == null) activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
    else old.update(effect);
    return true;
  }

  public boolean m_7292_(MobEffectInstance effect) {
    return addEffect(effect);
  }

  public boolean hasEffect(MobEffect effect) {
    return activeEffects.containsKey(effect);
  }

  public MobEffectInstance getEffect(MobEffect effect) {
    return activeEffects.get(effect);
  }

  public Collection<MobEffectInstance> getActiveEffects() {
    return Collections.unmodifiableCollection(activeEffects.values());
  }

  protected void tickEffects() {
    for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
      if (!it.next().tick()) it.remove();
    }
  }

  // --- hands ---

  public ItemStack getItemInHand(InteractionHand hand) {
    return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
  }

  public ItemStack m_21120_(InteractionHand hand) {
    return getItemInHand(hand);
  }

  public void setItemInHand(InteractionHand hand, ItemStack stack) {
    if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
    else offHand = stack;
  }

  public ItemStack getMainHandItem() {
    return m_21120_(InteractionHand.MAIN_HAND);
  }

  public ItemStack m_21205_() {
    return getMainHandItem();
  }

  public ItemStack getOffhandItem() {
    return m_21120_(InteractionHand.OFF_HAND);
  }

  public ItemStack m_21206_() {
    return getOffhandItem();
  }

  public void swing(InteractionHand hand) {
    swinging = true;
    swingTime = 0;
    swingingArm = hand;
  }

  public void m_6674_(InteractionHand hand) {
    swing(hand);
  }

  // --- ticking ---

  @Override
  public void tick() {
    super.tick();
    if (hurtTime > 0) hurtTime--;
    if (isDeadOrDying()) {
      tickDeath();
      if (isRemoved()) return;
    }
    tickEffects();
    if (swinging && ++swingTime >= 6) {
      swinging = false;
      swingTime = 0;
    }
    if (!isPassenger()) travel();
  }

  /** One tick of motion: move, then gravity 0.08 and drag (0.98 vertical, 0.91 in the air, 0.546 on the ground). */
  protected void travel() {
    move(getDeltaMovement());
    Vec3 m = getDeltaMovement();
    boolean flying = isFlying();
    double vy = flying ? m.y * 0.6 : isNoGravity() ? m.y : (m.y - 0.08) * 0.98;
    double friction = onGround() ? 0.546 : 0.91;
    double vx = m.x * friction;
    double vz = m.z * friction;
    setDeltaMovement(Math.abs(vx) < 0.003 ? 0 : vx, Math.abs(vy) < 0.003 && flying ? 0 : vy, Math.abs(vz) < 0.003 ? 0 : vz);
  }

  /** Flying entities ignore gravity (players use their abilities). */
  protected boolean isFlying() {
    return false;
  }
}
