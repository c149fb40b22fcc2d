/* Stand-in for the game's class net.minecraft.world.entity.EntityType: an entity kind with its size and factory (plain; not the game). */
package net.minecraft.world.entity;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.Optional;

public class EntityType<T extends Entity> {
  public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
  public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
  public static final EntityType<Pig> PIG = register("pig", Builder.of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
  public static final EntityType<Wolf> WOLF = register("wolf", Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
  public static final EntityType<Marker> MARKER = register("marker", Builder.of(Marker::new, MobCategory.MISC).sized(0.0F, 0.0F));
  public static final EntityType<Interaction> INTERACTION =
      register("interaction", Builder.of(Interaction::new, MobCategory.MISC).sized(0.0F, 0.0F));
  public static final EntityType<Display.TextDisplay> TEXT_DISPLAY =
      register("text_display", Builder.of(Display.TextDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));

  private final EntityFactory<T> factory;
  private final float width;
  private final float height;
  private String descriptionId;

  /**
   * The category is taken but not kept in this stub; the game's EntityType stores it and returns
   * it from getCategory.
   */
  public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
    this.factory = factory;
    this.width = width;
    this.height = height;
  }

  private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
    EntityType<T> type = builder.build(name);
    BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation(name), type);
    return type;
  }

  public static Optional<EntityType<?>> byString(String id) {
    ResourceLocation key = ResourceLocation.tryParse(id);
    return key == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(key);
  }

  public static ResourceLocation getKey(EntityType<?> type) {
    return BuiltInRegistries.ENTITY_TYPE.getKey(type);
  }

  /** A new entity of this kind in the level (not added); null for kinds that cannot be made so (players). */
  public T create(Level level) {
    return factory == null ? null : factory.create(this, level);
  }

  /** Creates the entity at the block's bottom centre and adds it to the level. */
  public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
    // This stub runs no spawn setup for mobs and gives null when the level refuses the entity,
    // whereas the game's spawn finalizes a new mob and returns the entity whether or not adding it
    // succeeded.
    T entity = create(level);
    if (entity == null) return null;
    entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
    return level.addFreshEntity(entity) ? entity : null;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public String getDescriptionId() {
    if (descriptionId == null) descriptionId = Util.makeDescriptionId("entity", getKey(this));
    return descriptionId;
  }

  public Component getDescription() {
    return Component.translatable(getDescriptionId());
  }

  @Override
  public String toString() {
    return String.valueOf(getKey(this));
  }

  @FunctionalInterface
  public interface EntityFactory<T extends Entity> {
    T create(EntityType<T> type, Level level);
  }

  public static class Builder<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private float width = 0.6F;
    private float height = 1.8F;

    private Builder(EntityFactory<T> factory, MobCategory category) {
      this.factory = factory;
      this.category = category;
    }

    public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
      return new Builder<>(factory, category);
    }

    public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
      return new Builder<>(null, category);
    }

    public Builder<T> sized(float width, float height) {
      this.width = width;
      this.height = height;
      return this;
    }

    public EntityType<T> build(String id) {
      return new EntityType<>(factory, category, width, height);
    }
  }
}
