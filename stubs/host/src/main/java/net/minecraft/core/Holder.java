/* Stand-in for the game's interface net.minecraft.core.Holder: a value, with its registry key when it has one (plain; not the game). */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
  T value();

  default T m_203334_() {
    return value();
  }

  default Optional<ResourceKey<T>> unwrapKey() {
    return Optional.empty();
  }

  /** A holder bound to a registry key. */
  final class Reference<T> implements Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Reference(ResourceKey<T> key, T value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public T value() {
      return value;
    }

    public ResourceKey<T> key() {
      return key;
    }

    @Override
    public Optional<ResourceKey<T>> unwrapKey() {
      return Optional.of(key);
    }

    @Override
    public String toString() {
      return "Reference{" + key + "=" + value + "}";
    }
  }
}
