/* Stand-in for the game's class com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex formats the mod names (plain). */
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
  /**
   * These formats carry element names only, not the game's element types and sizes.
   */
  public static final VertexFormat POSITION_TEX_COLOR =
      new VertexFormat("POSITION_TEX_COLOR", List.of("Position", "UV0", "Color"));
  public static final VertexFormat f_85819_ = POSITION_TEX_COLOR;
  public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR", List.of("Position", "Color"));
  public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY",
      List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));

  private DefaultVertexFormat() {
  }
}
