/*
 * Stand-in for the game's class net.minecraft.world.level.block.state.BlockBehaviour: block
 * properties, the per-state queries blocks override (SRG name calls the official one), and the
 * state base class (plain; not the game).
 */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
  protected final Properties properties;
  protected final boolean hasCollision;
  protected final float explosionResistance;

  protected BlockBehaviour(Properties properties) {
    this.properties = properties;
    this.hasCollision = properties.hasCollision;
    this.explosionResistance = properties.explosionResistance;
  }

  public abstract Item asItem();

  /**
   * This is judged from the occlusion and collision flags; the game's version instead asks whether
   * the block's shape is a full cube and its fluid state empty.
   */
  public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
    return !properties.canOcclude || !hasCollision;
  }

  public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
    return propagatesSkylightDown(state, level, pos);
  }

  public RenderShape getRenderShape(BlockState state) {
    return properties.isAir ? RenderShape.INVISIBLE : RenderShape.MODEL;
  }

  public RenderShape m_7514_(BlockState state) {
    return getRenderShape(state);
  }

  /**
   * The game darkens to 0.2 when the collision shape is a full cube; here collision and occlusion
   * must both be set, so a collidable block with noOcclusion gets 1.0.
   */
  public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
    return hasCollision && properties.canOcclude ? 0.2F : 1.0F;
  }

  public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
    return getShadeBrightness(state, level, pos);
  }

  @FunctionalInterface
  public interface StatePredicate {
    boolean test(BlockState state, BlockGetter level, BlockPos pos);
  }

  @FunctionalInterface
  public interface StateArgumentPredicate<A> {
    boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg);
  }

  public static class Properties {
    MapColor mapColor = MapColor.NONE;
    SoundType soundType = SoundType.STONE;
    PushReaction pushReaction = PushReaction.NORMAL;
    float destroyTime;
    float explosionResistance;
    boolean hasCollision = true;
    boolean canOcclude = true;
    boolean isAir;
    boolean replaceable;
    boolean drops = true;
    /**
     * These three defaults test the collision and occlusion flags where the game tests for a
     * full-cube collision shape; the spawn default below also skips the game's sturdy top face and
     * light checks.
     */
    StatePredicate isRedstoneConductor = (s, l, p) -> s.owner.hasCollision && s.owner.properties.canOcclude;
    StatePredicate isSuffocating = (s, l, p) -> s.blocksMotion() && s.owner.properties.canOcclude;
    StatePredicate isViewBlocking = (s, l, p) -> s.blocksMotion() && s.owner.properties.canOcclude;
    StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.blocksMotion();

    public static Properties of() {
      return new Properties();
    }

    public static Properties m_284310_() {
      return of();
    }

    public Properties strength(float destroyTime, float explosionResistance) {
      this.destroyTime = destroyTime;
      this.explosionResistance = Math.max(0.0F, explosionResistance);
      return this;
    }

    public Properties m_60913_(float destroyTime, float explosionResistance) {
      return strength(destroyTime, explosionResistance);
    }

    public Properties strength(float strength) {
      return strength(strength, strength);
    }

    public Properties instabreak() {
      return strength(0.0F);
    }

    public Properties mapColor(MapColor color) {
      this.mapColor = color;
      return this;
    }

    public Properties m_284180_(MapColor color) {
      return mapColor(color);
    }

    public Properties sound(SoundType sound) {
      this.soundType = sound;
      return this;
    }

    public Properties m_60918_(SoundType sound) {
      return sound(sound);
    }

    public Properties noLootTable() {
      this.drops = false;
      return this;
    }

    public Properties m_222994_() {
      return noLootTable();
    }

    public Properties noOcclusion() {
      this.canOcclude = false;
      return this;
    }

    public Properties m_60955_() {
      return noOcclusion();
    }

    public Properties noCollission() {
      this.hasCollision = false;
      this.canOcclude = false;
      return this;
    }

    public Properties replaceable() {
      this.replaceable = true;
      return this;
    }

    public Properties air() {
      this.isAir = true;
      return this;
    }

    public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> predicate) {
      this.isValidSpawn = predicate;
      return this;
    }

    public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
      return isValidSpawn(predicate);
    }

    public Properties isRedstoneConductor(StatePredicate predicate) {
      this.isRedstoneConductor = predicate;
      return this;
    }

    public Properties m_60924_(StatePredicate predicate) {
      return isRedstoneConductor(predicate);
    }

    public Properties isSuffocating(StatePredicate predicate) {
      this.isSuffocating = predicate;
      return this;
    }

    public Properties m_60960_(StatePredicate predicate) {
      return isSuffocating(predicate);
    }

    public Properties isViewBlocking(StatePredicate predicate) {
      this.isViewBlocking = predicate;
      return this;
    }

    public Properties m_60971_(StatePredicate predicate) {
      return isViewBlocking(predicate);
    }

    public Properties pushReaction(PushReaction reaction) {
      this.pushReaction = reaction;
      return this;
    }

    public Properties m_278166_(PushReaction reaction) {
      return pushReaction(reaction);
    }
  }

  public abstract static class BlockStateBase {
    protected final Block owner;

    protected BlockStateBase(Block owner) {
      this.owner = owner;
    }

    public Block getBlock() {
      return owner;
    }

    public boolean is(TagKey<Block> tag) {
      return owner.isIn(tag);
    }

    public boolean m_204336_(TagKey<Block> tag) {
      return is(tag);
    }

    public boolean isAir() {
      return owner.properties.isAir;
    }

    public boolean m_60795_() {
      return isAir();
    }

    /** Has a collision box (every collidable block is a full cube here). */
    public boolean blocksMotion() {
      return owner.hasCollision && !isAir();
    }

    @Override
    public String toString() {
      return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(owner) + "}";
    }
  }
}
