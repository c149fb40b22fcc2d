/*
 * Stand-in for the game's class net.minecraft.client.resources.model.ModelManager: item models and the extra models mods ask
 * for, read from assets/<ns>/models/<path>.json through the context class loader (plain; nothing is baked). A model
 * that is neither an item model nor asked for, or whose file is absent, is the missing model.
 */
package net.minecraft.client.resources.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
  private static final Pattern PARENT = Pattern.compile("\"parent\"\\s*:\\s*\"([^\"]+)\"");
  private final Baked missing = new Baked(new ResourceLocation("builtin/missing"), false, true);
  private final Map<ResourceLocation, Baked> models = new HashMap<>();
  private final Set<Object> additional = new LinkedHashSet<>();

  /** The extra models to load, ids or model ids (Forge's ModelEvent.RegisterAdditional adds to this set). */
  public Set<Object> additionalModels() {
    return additional;
  }

  /** Forge's lookup of an extra model by plain id. */
  public BakedModel getModel(ResourceLocation id) {
    return additional.contains(id) ? load(id) : missing;
  }

  /** An inventory variant is the item's model; any other variant must have been asked for. */
  public BakedModel getModel(ModelResourceLocation id) {
    if (ModelResourceLocation.INVENTORY_VARIANT.equals(id.variant())) {
      return load(new ResourceLocation(id.id().getNamespace(), "item/" + id.id().getPath()));
    }
    return additional.contains(id) || additional.contains(id.id()) ? load(id.id()) : missing;
  }

  private BakedModel load(ResourceLocation id) {
    return models.computeIfAbsent(id, i -> {
      String json = read(i);
      return json == null ? missing : new Baked(i, customRendered(json, 0), false);
    });
  }

  /** Follows the parent chain in the mod's files; builtin/entity marks a code-drawn item. */
  private static boolean customRendered(String json, int depth) {
    Matcher m = PARENT.matcher(json);
    if (!m.find() || depth > 8) return false;
    ResourceLocation parent = new ResourceLocation(m.group(1));
    if (parent.getPath().equals("builtin/entity")) return true;
    String next = read(parent);
    return next != null && customRendered(next, depth + 1);
  }

  private static String read(ResourceLocation id) {
    String path = "assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json";
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try (InputStream in = (loader != null ? loader : ModelManager.class.getClassLoader()).getResourceAsStream(path)) {
      return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }

  record Baked(ResourceLocation id, boolean custom, boolean missingModel) implements BakedModel {
    @Override
    public boolean isCustomRenderer() {
      return custom;
    }

    @Override
    public String toString() {
      return missingModel ? "missing" : id + (custom ? " (builtin/entity)" : "");
    }
  }
}
