/*
 * Stand-in for the game's class net.minecraft.locale.Language: en_us translations. A key is looked up
 * in the built-in vanilla lines below and in every assets/<ns>/lang/en_us.json on the context class
 * loader, loaded the first time a key names <ns> as one of its dot-separated parts (plain; not the game).
 */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Language {
  private static volatile Language instance = new Language();

  private final Map<String, String> lines = new HashMap<>();
  private final Set<String> loaded = new HashSet<>();

  protected Language() {
    String[] vanilla = {
        "entity.minecraft.player", "Player", "entity.minecraft.zombie", "Zombie", "entity.minecraft.pig", "Pig",
        "entity.minecraft.wolf", "Wolf", "entity.minecraft.marker", "Marker", "entity.minecraft.interaction", "Interaction",
        "entity.minecraft.text_display", "Text Display",
        "death.attack.generic", "%1$s died", "death.attack.fall", "%1$s hit the ground too hard",
        "death.attack.outOfWorld", "%1$s fell out of the world", "death.attack.genericKill", "%1$s was killed",
        "death.attack.magic", "%1$s was killed by magic", "death.attack.mob", "%1$s was slain by %2$s",
        "death.attack.player", "%1$s was slain by %2$s", "death.attack.inWall", "%1$s suffocated in a wall",
        "multiplayer.player.joined", "%s joined the game", "multiplayer.player.left", "%s left the game",
        "itemGroup.combat", "Combat", "itemGroup.buildingBlocks", "Building Blocks", "itemGroup.tools", "Tools & Utilities",
        "commands.gamerule.query", "Gamerule %s is currently set to: %s", "commands.gamerule.set", "Gamerule %s is now set to: %s"};
    for (int i = 0; i < vanilla.length; i += 2) lines.put(vanilla[i], vanilla[i + 1]);
  }

  public static Language getInstance() {
    return instance;
  }

  public String getOrDefault(String key) {
    return getOrDefault(key, key);
  }

  public synchronized String getOrDefault(String key, String fallback) {
    for (String part : key.split("\\.")) load(part);
    return lines.getOrDefault(key, fallback);
  }

  public boolean has(String key) {
    return getOrDefault(key, null) != null;
  }

  private void load(String namespace) {
    if (namespace.isEmpty() || !loaded.add(namespace)) return;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = Language.class.getClassLoader();
    try {
      Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
      while (files.hasMoreElements()) {
        try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
          JsonObject json = new JsonParser().parse(in).getAsJsonObject();
          for (Map.Entry<String, JsonElement> e : json.entrySet()) lines.put(e.getKey(), e.getValue().getAsString());
        }
      }
    } catch (Exception e) {
      System.out.println("[LOG/WARN] [Language] Could not read assets/" + namespace + "/lang/en_us.json: " + e);
    }
  }
}
