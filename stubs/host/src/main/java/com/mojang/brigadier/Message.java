/* Stand-in for brigadier's com.mojang.brigadier.Message: a text (plain; not the library). */
package com.mojang.brigadier;

public interface Message {
  String getString();
}
