/* Stand-in for the game's class net.minecraft.nbt.NbtIo: writes and reads a CompoundTag in the binary NBT layout (uncompressed; plain; not the game). */
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class NbtIo {
  private NbtIo() {}

  /** Writes to a temporary file first and then moves it over the target. */
  public static void write(CompoundTag tag, File file) throws IOException {
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) Files.createDirectories(parent.toPath());
    File tmp = new File(file.getPath() + ".tmp");
    try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp.toPath())))) {
      write(tag, out);
    }
    Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  /** Null when the file does not exist. */
  public static CompoundTag read(File file) throws IOException {
    if (!file.exists()) return null;
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
      return read(in);
    }
  }

  public static void write(CompoundTag tag, DataOutput out) throws IOException {
    out.writeByte(Tag.TAG_COMPOUND);
    out.writeUTF("");
    writeCompound(tag, out);
  }

  public static CompoundTag read(DataInput in) throws IOException {
    if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
    in.readUTF();
    return readCompound(in, 0);
  }

  private static void writeCompound(CompoundTag tag, DataOutput out) throws IOException {
    for (Map.Entry<String, Object> e : tag.values.entrySet()) {
      Object v = e.getValue();
      out.writeByte(idOf(v));
      out.writeUTF(e.getKey());
      if (v instanceof Byte b) out.writeByte(b);
      else if (v instanceof Short s) out.writeShort(s);
      else if (v instanceof Integer i) out.writeInt(i);
      else if (v instanceof Long l) out.writeLong(l);
      else if (v instanceof Float f) out.writeFloat(f);
      else if (v instanceof Double d) out.writeDouble(d);
      else if (v instanceof String s) out.writeUTF(s);
      else if (v instanceof byte[] a) {
        out.writeInt(a.length);
        out.write(a);
      } else if (v instanceof int[] a) {
        out.writeInt(a.length);
        for (int x : a) out.writeInt(x);
      } else if (v instanceof long[] a) {
        out.writeInt(a.length);
        for (long x : a) out.writeLong(x);
      } else writeCompound((CompoundTag) v, out);
    }
    out.writeByte(0);
  }

  private static byte idOf(Object v) {
    if (v instanceof Byte) return Tag.TAG_BYTE;
    if (v instanceof Short) return Tag.TAG_SHORT;
    if (v instanceof Integer) return Tag.TAG_INT;
    if (v instanceof Long) return Tag.TAG_LONG;
    if (v instanceof Float) return Tag.TAG_FLOAT;
    if (v instanceof Double) return Tag.TAG_DOUBLE;
    if (v instanceof String) return Tag.TAG_STRING;
    if (v instanceof byte[]) return Tag.TAG_BYTE_ARRAY;
    if (v instanceof int[]) return Tag.TAG_INT_ARRAY;
    if (v instanceof long[]) return Tag.TAG_LONG_ARRAY;
    return Tag.TAG_COMPOUND;
  }

  private static CompoundTag readCompound(DataInput in, int depth) throws IOException {
    if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity");
    CompoundTag tag = new CompoundTag();
    for (byte id = in.readByte(); id != 0; id = in.readByte()) {
      String key = in.readUTF();
      Object v = switch (id) {
        case Tag.TAG_BYTE -> in.readByte();
        case Tag.TAG_SHORT -> in.readShort();
        case Tag.TAG_INT -> in.readInt();
        case Tag.TAG_LONG -> in.readLong();
        case Tag.TAG_FLOAT -> in.readFloat();
        case Tag.TAG_DOUBLE -> in.readDouble();
        case Tag.TAG_STRING -> in.readUTF();
        case Tag.TAG_BYTE_ARRAY -> {
          byte[] a = new byte[in.readInt()];
          in.readFully(a);
          yield a;
        }
        case Tag.TAG_INT_ARRAY -> {
          int[] a = new int[in.readInt()];
          for (int i = 0; i < a.length; i++) a[i] = in.readInt();
          yield a;
        }
        case Tag.TAG_LONG_ARRAY -> {
          long[] a = new long[in.readInt()];
          for (int i = 0; i < a.length; i++) a[i] = in.readLong();
          yield a;
        }
        case Tag.TAG_COMPOUND -> readCompound(in, depth + 1);
        default -> throw new IOException("Unsupported tag type " + id);
      };
      tag.values.put(key, v);
    }
    return tag;
  }
}
