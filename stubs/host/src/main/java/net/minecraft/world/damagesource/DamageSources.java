/*
 * Stand-in for the game's class net.minecraft.world.damagesource.DamageSources: makes damage sources
 * from damage type keys. Vanilla types are built in; any other key is read from
 * data/<ns>/damage_type/<path>.json ("message_id", "exhaustion") on the context class loader, or
 * falls back to its path as message id (plain; not the game).
 */
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DamageSources {
  private static final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, String> VANILLA = Map.of("generic", "generic", "generic_kill", "genericKill",
      "out_of_world", "outOfWorld", "fall", "fall", "in_wall", "inWall", "magic", "magic", "player_attack", "player",
      "mob_attack", "mob");

  /**
   * The game reads the level's damage type registry and throws for an unregistered key; in this
   * stub one static map serves all levels and any key gets a type.
   */
  public static Holder.Reference<DamageType> holder(ResourceKey<DamageType> key) {
    return TYPES.computeIfAbsent(key, k -> new Holder.Reference<>(k, load(k)));
  }

  private static DamageType load(ResourceKey<DamageType> key) {
    if (key.location().getNamespace().equals("minecraft") && VANILLA.containsKey(key.location().getPath())) {
      return new DamageType(VANILLA.get(key.location().getPath()), 0.1F);
    }
    String path = "data/" + key.location().getNamespace() + "/damage_type/" + key.location().getPath() + ".json";
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = DamageSources.class.getClassLoader();
    try (InputStream in = loader.getResourceAsStream(path)) {
      if (in != null) {
        JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
        // Only message_id and exhaustion are read here; the game's scaling, effects and death
        // message type fields are ignored.
        return new DamageType(json.get("message_id").getAsString(), exhaustion);
      }
    } catch (Exception e) {
      System.out.println("[LOG/WARN] [DamageSources] Could not read " + path + ": " + e);
    }
    System.out.println("[LOG/WARN] [DamageSources] No damage type file " + path + "; using message id " + key.location().getPath());
    return new DamageType(key.location().getPath(), 0.0F);
  }

  public DamageSource source(ResourceKey<DamageType> key) {
    return new DamageSource(holder(key));
  }

  public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
    return new DamageSource(holder(key), entity);
  }

  public DamageSource generic() {
    return source(DamageTypes.GENERIC);
  }

  public DamageSource fellOutOfWorld() {
    return source(DamageTypes.FELL_OUT_OF_WORLD);
  }

  public DamageSource fall() {
    return source(DamageTypes.FALL);
  }

}
