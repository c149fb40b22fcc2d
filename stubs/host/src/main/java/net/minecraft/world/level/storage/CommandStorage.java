/*
 * Stand-in for the game's class net.minecraft.world.level.storage.CommandStorage: a CompoundTag per id,
 * kept per namespace in <dir>/command_storage_<ns>.dat (binary NBT) and written on every set and on save
 * (plain; not the game).
 */
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class CommandStorage {
  private final Path dir;
  private final Map<String, CompoundTag> namespaces = new HashMap<>();

  public CommandStorage(Path dir) {
    this.dir = dir;
  }

  private File fileOf(String namespace) {
    return dir.resolve("command_storage_" + namespace + ".dat").toFile();
  }

  private CompoundTag namespace(String ns) {
    return namespaces.computeIfAbsent(ns, n -> {
      try {
        CompoundTag read = NbtIo.read(fileOf(n));
        return read == null ? new CompoundTag() : read.getCompound("contents");
      } catch (IOException e) {
        System.out.println("[LOG/ERROR] [CommandStorage] Could not read " + fileOf(n) + ": " + e);
        return new CompoundTag();
      }
    });
  }

  /** A copy-free view of the stored tag; an empty tag when nothing is stored. */
  public CompoundTag get(ResourceLocation id) {
    return namespace(id.getNamespace()).getCompound(id.getPath());
  }

  public CompoundTag m_78044_(ResourceLocation id) {
    return get(id);
  }

  /** Stores the tag (an empty tag removes the entry) and writes the namespace's file. */
  public void set(ResourceLocation id, CompoundTag tag) {
    CompoundTag ns = namespace(id.getNamespace());
    if (tag.isEmpty()) ns.remove(id.getPath());
    else ns.put(id.getPath(), tag);
    save(id.getNamespace());
  }

  public void m_78046_(ResourceLocation id, CompoundTag tag) {
    set(id, tag);
  }

  public Stream<ResourceLocation> keys() {
    return namespaces.entrySet().stream()
        .flatMap(e -> e.getValue().getAllKeys().stream().map(k -> new ResourceLocation(e.getKey(), k)));
  }

  public void saveAll() {
    for (String ns : namespaces.keySet()) save(ns);
  }

  private void save(String ns) {
    CompoundTag root = new CompoundTag();
    root.put("contents", namespaces.get(ns));
    try {
      NbtIo.write(root, fileOf(ns));
    } catch (IOException e) {
      System.out.println("[LOG/ERROR] [CommandStorage] Could not save " + fileOf(ns) + ": " + e);
    }
  }
}
