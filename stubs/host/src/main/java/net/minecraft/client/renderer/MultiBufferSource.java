/*
 * Stand-in for the game's interface net.minecraft.client.renderer.MultiBufferSource: buffers per render type (plain; not the
 * game). BufferSource records each finished quad (render type, state, corner positions, uv and colour) on the frame.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
  default VertexConsumer m_6299_(RenderType type) {
    return getBuffer(type);
  }

  VertexConsumer getBuffer(RenderType type);

  /** Records the vertices given to it; a render type's state is set up once per frame buffer before its first quad. */
  class BufferSource implements MultiBufferSource {
    private final List<RenderType> setUp = new ArrayList<>();
    private int quads;
    /** The last buffer handed out: 1.21 code never ends its last vertex, the next buffer or the end of the batch does. */
    private Recorder open;

    @Override
    public VertexConsumer getBuffer(RenderType type) {
      if (!setUp.contains(type)) {
        setUp.add(type);
        RenderSystem.record("render type " + type);
        type.setupRenderState();
      }
      if (open != null) open.endVertex();
      return open = new Recorder(type);
    }

    /** Clears the state of every type used since the last end; returns the number of quads drawn. */
    public int endBatch() {
      if (open != null) open.endVertex();
      open = null;
      setUp.forEach(RenderType::clearRenderState);
      setUp.clear();
      int n = quads;
      quads = 0;
      return n;
    }

    private final class Recorder implements VertexConsumer {
      private final RenderType type;
      private final List<String> vertices = new ArrayList<>();
      private String pos;
      private String uv = "";
      private String color = "";

      Recorder(RenderType type) {
        this.type = type;
      }

      @Override
      public VertexConsumer vertex(double x, double y, double z) {
        if (pos != null) endVertex();
        pos = String.format(Locale.ROOT, "(%.3f, %.3f, %.3f)", x, y, z);
        return this;
      }

      @Override
      public VertexConsumer uv(float u, float v) {
        uv = String.format(Locale.ROOT, " uv=(%.3f, %.3f)", u, v);
        return this;
      }

      @Override
      public VertexConsumer color(float r, float g, float b, float a) {
        color = String.format(Locale.ROOT, " rgba=(%.3f, %.3f, %.3f, %.3f)", r, g, b, a);
        return this;
      }

      @Override
      public void endVertex() {
        if (pos == null) return;
        vertices.add(pos + uv + color);
        pos = null;
        int perPrimitive = switch (type.mode()) {
          case LINES -> 2;
          case TRIANGLES -> 3;
          case QUADS -> 4;
        };
        if (vertices.size() == perPrimitive) {
          RenderSystem.record("quad " + type.name + " " + String.join(" ", vertices));
          vertices.clear();
          quads++;
        }
      }
    }
  }
}
