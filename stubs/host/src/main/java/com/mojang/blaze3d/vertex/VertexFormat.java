/* Stand-in for the game's class com.mojang.blaze3d.vertex.VertexFormat: a named list of elements (plain; not the game). */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
  private final String name;
  private final List<String> elements;

  public VertexFormat(String name, List<String> elements) {
    this.name = name;
    this.elements = List.copyOf(elements);
  }

  @Override
  public String toString() {
    return name;
  }

  public enum Mode {
    LINES, TRIANGLES, QUADS
  }
}
