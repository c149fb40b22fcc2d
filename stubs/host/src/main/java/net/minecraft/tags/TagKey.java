/*
 * Stand-in for the game's record net.minecraft.tags.TagKey: a named set of registry entries. Besides
 * the members a stand-in class gives built in, a tag holds the ids listed in every
 * data/<ns>/tags/<registry>[s]/<path>.json on the context class loader ("#ns:tag" entries included)
 * (plain; not the game).
 */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
  private static final Map<TagKey<?>, Set<ResourceLocation>> FILES = new ConcurrentHashMap<>();

  public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    return new TagKey<>(registry, location);
  }

  /** The ids the data files list for this tag (read once). */
  public Set<ResourceLocation> listedIds() {
    Set<ResourceLocation> cached = FILES.get(this);
    if (cached != null) return cached;
    Set<ResourceLocation> out = new HashSet<>();
    FILES.put(this, out);
    String dir = registry.location().getPath();
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = TagKey.class.getClassLoader();
    for (String folder : new String[] {dir, dir + "s"}) {
      try {
        Enumeration<URL> files = loader.getResources("data/" + location.getNamespace() + "/tags/" + folder + "/" + location.getPath() + ".json");
        while (files.hasMoreElements()) {
          try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("values")) {
              String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
              if (id.startsWith("#")) out.addAll(create(registry, new ResourceLocation(id.substring(1))).listedIds());
              else out.add(new ResourceLocation(id));
            }
          }
        }
      } catch (Exception e) {
        System.out.println("[LOG/WARN] [TagKey] Could not read tag " + location + ": " + e);
      }
    }
    return out;
  }

  @Override
  public String toString() {
    return "TagKey[" + registry.location() + " / " + location + "]";
  }
}
