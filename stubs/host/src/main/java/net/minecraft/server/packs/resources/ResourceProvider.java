/* Stand-in for the game's interface net.minecraft.server.packs.resources.ResourceProvider: finds pack files by id (plain; not the game). */
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;

@FunctionalInterface
public interface ResourceProvider {
  Optional<Resource> getResource(ResourceLocation id);

  default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
    return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
  }

  default InputStream open(ResourceLocation id) throws IOException {
    return getResourceOrThrow(id).open();
  }

  /** Files at <root>/<namespace>/<path> on a class loader (e.g. root "assets" for client resources). */
  static ResourceProvider fromClassLoader(ClassLoader loader, String root) {
    return id -> {
      URL url = loader.getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
      return url == null ? Optional.empty() : Optional.of(new Resource(id.getNamespace(), url::openStream));
    };
  }
}
