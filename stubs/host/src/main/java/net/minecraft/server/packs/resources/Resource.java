/* Stand-in for the game's class net.minecraft.server.packs.resources.Resource: a file of a pack that can be opened (plain; not the game). */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
  private final String sourcePackId;
  private final IoSupplier<InputStream> streamSupplier;

  public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) {
    this.sourcePackId = sourcePackId;
    this.streamSupplier = streamSupplier;
  }

  public InputStream open() throws IOException {
    return streamSupplier.get();
  }

}
