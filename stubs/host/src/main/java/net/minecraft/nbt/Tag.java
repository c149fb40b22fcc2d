/* Stand-in for the game's interface net.minecraft.nbt.Tag: a stored value (plain; not the game). */
package net.minecraft.nbt;

public interface Tag {
  byte TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_BYTE_ARRAY = 7,
      TAG_STRING = 8, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;

  default String getAsString() {
    return toString();
  }
}
