/* Stand-in for the game's class net.minecraft.resources.ResourceLocation: a checked "namespace:path" id (plain; not the game). */
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

/**
 * Turns an empty namespace passed to the two-part constructor into minecraft, where the game keeps
 * it empty.
 */
public class ResourceLocation implements Comparable<ResourceLocation> {
  public static final char NAMESPACE_SEPARATOR = ':';
  public static final String DEFAULT_NAMESPACE = "minecraft";

  private final String namespace;
  private final String path;

  /** 1.20.1 constructor (private in 1.21). */
  public ResourceLocation(String namespace, String path) {
    this.namespace = namespace == null || namespace.isEmpty() ? DEFAULT_NAMESPACE : namespace;
    this.path = path;
    if (!validNamespace(this.namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this.namespace + ":" + path);
    if (!validPath(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this.namespace + ":" + path);
  }

  /** 1.20.1 constructor: parses "ns:path", or "path" in the minecraft namespace. */
  public ResourceLocation(String id) {
    this(namespaceOf(id), pathOf(id));
  }

  private static String namespaceOf(String id) {
    int i = id.indexOf(NAMESPACE_SEPARATOR);
    return i >= 0 ? id.substring(0, i) : DEFAULT_NAMESPACE;
  }

  private static String pathOf(String id) {
    int i = id.indexOf(NAMESPACE_SEPARATOR);
    return i >= 0 ? id.substring(i + 1) : id;
  }

  public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
    return new ResourceLocation(namespace, path);
  }

  public static ResourceLocation withDefaultNamespace(String path) {
    return new ResourceLocation(DEFAULT_NAMESPACE, path);
  }

  /** Null when the text is not a valid id. */
  public static ResourceLocation tryParse(String id) {
    try {
      return new ResourceLocation(id);
    } catch (ResourceLocationException e) {
      return null;
    }
  }

  public static boolean validNamespace(String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
    }
    return true;
  }

  public static boolean validPath(String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
    }
    return true;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
  }

  @Override
  public int hashCode() {
    return 31 * namespace.hashCode() + path.hashCode();
  }

  @Override
  public int compareTo(ResourceLocation o) {
    int c = path.compareTo(o.path);
    return c != 0 ? c : namespace.compareTo(o.namespace);
  }

  @Override
  public String toString() {
    return namespace + NAMESPACE_SEPARATOR + path;
  }
}
