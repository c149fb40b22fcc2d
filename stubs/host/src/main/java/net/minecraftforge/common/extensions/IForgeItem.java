/* Stand-in for Forge's interface net.minecraftforge.common.extensions.IForgeItem: the client extensions hook of an item. */
package net.minecraftforge.common.extensions;

import java.util.function.Consumer;

import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public interface IForgeItem {
  default void initializeClient(Consumer<IClientItemExtensions> consumer) {
  }
}
