/* Stand-in for the game's class net.minecraft.world.level.GameRules: the game rules used, with values per server (plain; not the game). */
package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
  private static final Map<Key<?>, Supplier<? extends Value<?>>> TYPES = new LinkedHashMap<>();

  public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", () -> new BooleanValue(true));
  public static final Key<BooleanValue> f_46132_ = RULE_MOBGRIEFING;
  public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", () -> new BooleanValue(false));
  public static final Key<BooleanValue> RULE_FALL_DAMAGE = register("fallDamage", () -> new BooleanValue(true));
  public static final Key<BooleanValue> RULE_DOMOBSPAWNING = register("doMobSpawning", () -> new BooleanValue(true));
  public static final Key<IntegerValue> RULE_SPAWN_RADIUS = register("spawnRadius", () -> new IntegerValue(10));

  private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

  public GameRules() {
    TYPES.forEach((k, v) -> rules.put(k, v.get()));
  }

  private static <T extends Value<T>> Key<T> register(String id, Supplier<T> type) {
    Key<T> key = new Key<>(id);
    TYPES.put(key, type);
    return key;
  }

  /** Every rule key, in registration order. */
  public static Collection<Key<?>> keys() {
    return Collections.unmodifiableSet(TYPES.keySet());
  }

  @SuppressWarnings("unchecked")
  public <T extends Value<T>> T getRule(Key<T> key) {
    return (T) rules.get(key);
  }

  public boolean getBoolean(Key<BooleanValue> key) {
    return getRule(key).get();
  }

  public boolean m_46207_(Key<BooleanValue> key) {
    return getBoolean(key);
  }

  public CompoundTag createTag() {
    CompoundTag tag = new CompoundTag();
    rules.forEach((k, v) -> tag.putString(k.getId(), v.serialize()));
    return tag;
  }

  public void loadFromTag(CompoundTag tag) {
    rules.forEach((k, v) -> {
      if (tag.contains(k.getId())) v.deserialize(tag.getString(k.getId()));
    });
  }

  public static final class Key<T extends Value<T>> {
    private final String id;

    Key(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }

    @Override
    public String toString() {
      return id;
    }
  }

  public abstract static class Value<T extends Value<T>> {
    public abstract String serialize();

    protected abstract void deserialize(String text);

    @Override
    public String toString() {
      return serialize();
    }
  }

  public static class BooleanValue extends Value<BooleanValue> {
    private boolean value;

    public BooleanValue(boolean value) {
      this.value = value;
    }

    public boolean get() {
      return value;
    }

    /**
     * Only stores the value: the server argument is ignored and no change callback runs. In the
     * game, set also notifies the rule's listener with that server. IntegerValue.set below behaves
     * the same way in this stub.
     */
    public void set(boolean value, MinecraftServer server) {
      this.value = value;
    }

    @Override
    public String serialize() {
      return Boolean.toString(value);
    }

    @Override
    protected void deserialize(String text) {
      value = Boolean.parseBoolean(text);
    }
  }

  public static class IntegerValue extends Value<IntegerValue> {
    private int value;

    public IntegerValue(int value) {
      this.value = value;
    }

    public void set(int value, MinecraftServer server) {
      this.value = value;
    }

    @Override
    public String serialize() {
      return Integer.toString(value);
    }

    @Override
    protected void deserialize(String text) {
      // Bad text keeps the previous value in this stub, while the game logs a warning and sets the
      // value to zero.
      try {
        value = Integer.parseInt(text);
      } catch (NumberFormatException ignored) {
        // keep the old value
      }
    }
  }
}
