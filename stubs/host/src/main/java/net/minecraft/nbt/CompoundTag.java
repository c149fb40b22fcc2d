/*
 * Stand-in for the game's class net.minecraft.nbt.CompoundTag: named values (numbers, strings, arrays,
 * nested compounds) with the game's typed getters, which give 0/""/empty for a missing or mistyped
 * entry (plain; not the game).
 */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
  /** Values: Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[] or CompoundTag. */
  final Map<String, Object> values = new LinkedHashMap<>();

  public Set<String> getAllKeys() {
    return Collections.unmodifiableSet(values.keySet());
  }

  public int size() {
    return values.size();
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }

  public boolean contains(String key) {
    return values.containsKey(key);
  }

  public void remove(String key) {
    values.remove(key);
  }

  public void putBoolean(String key, boolean value) {
    values.put(key, (byte) (value ? 1 : 0));
  }

  public void m_128379_(String key, boolean value) {
    putBoolean(key, value);
  }

  public void putInt(String key, int value) {
    values.put(key, value);
  }

  public void putLong(String key, long value) {
    values.put(key, value);
  }

  public void m_128356_(String key, long value) {
    putLong(key, value);
  }

  public void putFloat(String key, float value) {
    values.put(key, value);
  }

  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  public void putString(String key, String value) {
    values.put(key, value);
  }

  /** Only compounds are tags here; the value is stored as it is. */
  public Tag put(String key, Tag value) {
    Object old = values.put(key, value);
    return old instanceof Tag t ? t : null;
  }

  private Number number(String key) {
    return values.get(key) instanceof Number n ? n : 0;
  }

  public boolean getBoolean(String key) {
    return number(key).byteValue() != 0;
  }

  public boolean m_128471_(String key) {
    return getBoolean(key);
  }

  public int getInt(String key) {
    return number(key).intValue();
  }

  public long getLong(String key) {
    return number(key).longValue();
  }

  public float getFloat(String key) {
    return number(key).floatValue();
  }

  public double getDouble(String key) {
    return number(key).doubleValue();
  }

  public String getString(String key) {
    return values.get(key) instanceof String s ? s : "";
  }

  /** The nested compound, or a new empty one (not stored) when missing. */
  public CompoundTag getCompound(String key) {
    return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
  }

  public CompoundTag copy() {
    CompoundTag out = new CompoundTag();
    values.forEach((k, v) -> out.values.put(k, copyValue(v)));
    return out;
  }

  public CompoundTag m_6426_() {
    return copy();
  }

  static Object copyValue(Object v) {
    if (v instanceof CompoundTag c) return c.copy();
    if (v instanceof byte[] a) return a.clone();
    if (v instanceof int[] a) return a.clone();
    if (v instanceof long[] a) return a.clone();
    return v;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CompoundTag c && toString().equals(c.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  /** SNBT as the game prints it, keys sorted: {at:12L,devoured:1b}. */
  @Override
  public String toString() {
    List<String> keys = new ArrayList<>(values.keySet());
    Collections.sort(keys);
    StringBuilder sb = new StringBuilder("{");
    for (String k : keys) {
      if (sb.length() > 1) sb.append(',');
      sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : quote(k)).append(':').append(snbt(values.get(k)));
    }
    return sb.append('}').toString();
  }

  private static String snbt(Object v) {
    if (v instanceof Byte b) return b + "b";
    if (v instanceof Short s) return s + "s";
    if (v instanceof Long l) return l + "L";
    if (v instanceof Float f) return f + "f";
    if (v instanceof Double d) return d + "d";
    if (v instanceof String s) return quote(s);
    if (v instanceof byte[] a) return "[B;" + Arrays.toString(a).replaceAll("[\\[\\] ]", "").replace(",", "B,") + (a.length > 0 ? "B]" : "]");
    if (v instanceof int[] a) return "[I;" + Arrays.toString(a).replaceAll("[\\[\\] ]", "") + "]";
    if (v instanceof long[] a) return "[L;" + Arrays.toString(a).replaceAll("[\\[\\] ]", "").replace(",", "L,") + (a.length > 0 ? "L]" : "]");
    return String.valueOf(v);
  }

  private static String quote(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
