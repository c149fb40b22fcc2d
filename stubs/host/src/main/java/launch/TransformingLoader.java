/*
 * The start's class loader (Forge's part, not a game class): child-first for the game stand-in's and the mods' packages,
 * passing each of their classes through the Mixin transformer; everything else goes to the parent.
 */
package launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingLoader extends URLClassLoader {
  private static final String[] OWN = {"net.minecraft.", "com.mojang.", "net.minecraftforge.", "cyou.rimuru."};

  static {
    registerAsParallelCapable();
  }

  IMixinTransformer transformer;

  public TransformingLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  static boolean owns(String name) {
    for (String prefix : OWN) {
      if (name.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  /** The class file as it is on the class path, untransformed; null when absent. */
  byte[] rawBytes(String name) throws IOException {
    URL url = findResource(name.replace('.', '/') + ".class");
    if (url == null) {
      return null;
    }
    try (InputStream in = url.openStream()) {
      return in.readAllBytes();
    }
  }

  /** Resources come from this loader's own class path first: the parent's is the same, so it would answer twice. */
  @Override
  public URL getResource(String name) {
    URL own = findResource(name);
    return own != null ? own : super.getResource(name);
  }

  @Override
  public Enumeration<URL> getResources(String name) throws IOException {
    Enumeration<URL> own = findResources(name);
    return own.hasMoreElements() ? own : super.getResources(name);
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (!owns(name)) {
      return super.loadClass(name, resolve);
    }
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded == null) {
        byte[] bytes;
        try {
          bytes = rawBytes(name);
        } catch (IOException e) {
          throw new ClassNotFoundException(name, e);
        }
        if (bytes == null) {
          throw new ClassNotFoundException(name);
        }
        if (transformer != null) {
          bytes = transformer.transformClassBytes(name, name, bytes);
        }
        loaded = defineClass(name, bytes, 0, bytes.length);
      }
      if (resolve) {
        resolveClass(loaded);
      }
      return loaded;
    }
  }
}
