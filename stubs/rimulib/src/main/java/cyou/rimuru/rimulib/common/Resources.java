/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.Resources (shared by the library's classes, not
 * one the mod calls): version-neutral class-path resource access (written from the mod's callers), through the thread's
 * context class loader (the loader that holds the mods), else the library's own.
 */
package cyou.rimuru.rimulib.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Resources {
  private Resources() {
  }

  public static ClassLoader loader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : Resources.class.getClassLoader();
  }

  /** The resource's bytes, or null when there is none. */
  public static byte[] read(String path) {
    try (InputStream in = loader().getResourceAsStream(path)) {
      return in == null ? null : in.readAllBytes();
    } catch (IOException e) {
      return null;
    }
  }

  public static boolean exists(String path) {
    return loader().getResource(path) != null;
  }

  /** Names of the files directly in a class-path folder (from folders and jars), sorted. */
  public static Set<String> list(String folder) {
    String dir = folder.endsWith("/") ? folder : folder + "/";
    Set<String> names = new TreeSet<>();
    try {
      Enumeration<URL> urls = loader().getResources(dir);
      while (urls.hasMoreElements()) {
        URL url = urls.nextElement();
        if ("file".equals(url.getProtocol())) {
          try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
            files.filter(Files::isRegularFile).forEach(p -> names.add(p.getFileName().toString()));
          }
        } else {
          URLConnection connection = url.openConnection();
          if (connection instanceof JarURLConnection jar) {
            connection.setUseCaches(false);
            try (JarFile file = jar.getJarFile()) {
              for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(dir) && name.length() > dir.length() && name.indexOf('/', dir.length()) < 0) {
                  names.add(name.substring(dir.length()));
                }
              }
            }
          }
        }
      }
    } catch (IOException | java.net.URISyntaxException e) {
      // an unreadable folder lists as far as it could be read
    }
    return names;
  }
}
