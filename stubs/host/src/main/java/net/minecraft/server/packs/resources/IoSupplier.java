/* Stand-in for the game's interface net.minecraft.server.packs.resources.IoSupplier: opens something that may fail with IOException (plain; not the game). */
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
  T get() throws IOException;
}
