/*
 * Stand-in for the game's interface com.mojang.blaze3d.vertex.VertexConsumer: the 1.20.1 builder calls (vertex, uv, color,
 * endVertex) and the 1.21.1 ones (addVertex, setUv, setColor), each pair delegating (plain; not the game).
 */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
  /** Starts a vertex at an already transformed position. */
  VertexConsumer vertex(double x, double y, double z);

  VertexConsumer uv(float u, float v);

  VertexConsumer color(float r, float g, float b, float a);

  void endVertex();

  default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
    Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
    return vertex(p.x, p.y, p.z);
  }

  default VertexConsumer m_7421_(float u, float v) {
    return uv(u, v);
  }

  default VertexConsumer m_85950_(float r, float g, float b, float a) {
    return color(r, g, b, a);
  }

  default void m_5752_() {
    endVertex();
  }

  /** 1.21: a vertex is ended by the next one or by the buffer's end. */
  default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
    return m_252986_(pose.pose(), x, y, z);
  }

  default VertexConsumer setUv(float u, float v) {
    return uv(u, v);
  }

  default VertexConsumer setColor(float r, float g, float b, float a) {
    return color(r, g, b, a);
  }
}
