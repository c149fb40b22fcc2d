/*
 * Stand-in for the game's class net.minecraft.client.renderer.RenderType: a named vertex format and mode with a set of
 * state shards (plain; not the game). The constructor, the factory and CompositeState are reachable from subclasses.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Keeps a type's mode and runs its composite state's shards on setup and clear; the vertex format
 * passed in is dropped, so unlike the game's RenderType there is no format() to read back.
 */
public abstract class RenderType extends RenderStateShard {
  private final VertexFormat.Mode mode;
  private final int bufferSize;
  private final boolean affectsCrumbling;
  private final boolean sortOnUpload;

  public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
    super(name, setupState, clearState);
    this.mode = mode;
    this.bufferSize = bufferSize;
    this.affectsCrumbling = affectsCrumbling;
    this.sortOnUpload = sortOnUpload;
  }

  protected static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
      boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
    return create(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
  }

  protected static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
      boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
    return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
  }

  public VertexFormat.Mode mode() {
    return mode;
  }

  public static final class CompositeRenderType extends RenderType {
    private final CompositeState state;

    CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
        boolean sortOnUpload, CompositeState state) {
      super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
          () -> state.shards.forEach(RenderStateShard::setupRenderState),
          () -> state.shards.forEach(RenderStateShard::clearRenderState));
      this.state = state;
    }

    @Override
    public String toString() {
      return name + state;
    }
  }

  public static final class CompositeState {
    final List<RenderStateShard> shards;
    final boolean outline;

    CompositeState(List<RenderStateShard> shards, boolean outline) {
      this.shards = List.copyOf(shards);
      this.outline = outline;
    }

    public static CompositeStateBuilder m_110628_() {
      return builder();
    }

    public static CompositeStateBuilder builder() {
      return new CompositeStateBuilder();
    }

    @Override
    public String toString() {
      return shards + (outline ? " outline" : "");
    }

    public static class CompositeStateBuilder {
      private ShaderStateShard shader = NO_SHADER;
      private TransparencyStateShard transparency = NO_TRANSPARENCY;
      private CullStateShard cull = CULL;
      private WriteMaskStateShard writeMask = COLOR_DEPTH_WRITE;

      CompositeStateBuilder() {
      }

      public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
        return setShaderState(shader);
      }

      public CompositeStateBuilder setShaderState(ShaderStateShard shader) {
        this.shader = shader;
        return this;
      }

      public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
        return setTransparencyState(transparency);
      }

      public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparency) {
        this.transparency = transparency;
        return this;
      }

      public CompositeStateBuilder m_110661_(CullStateShard cull) {
        return setCullState(cull);
      }

      public CompositeStateBuilder setCullState(CullStateShard cull) {
        this.cull = cull;
        return this;
      }

      public CompositeStateBuilder m_110687_(WriteMaskStateShard writeMask) {
        return setWriteMaskState(writeMask);
      }

      public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMask) {
        this.writeMask = writeMask;
        return this;
      }

      public CompositeState m_110691_(boolean outline) {
        return createCompositeState(outline);
      }

      public CompositeState createCompositeState(boolean outline) {
        // Only four shards are built here (shader, transparency, cull and write mask, in that
        // order), while the game's builder also carries texture, lightmap, overlay, layering,
        // output target and others.
        List<RenderStateShard> shards = new ArrayList<>(List.of(shader, transparency, cull, writeMask));
        return new CompositeState(shards, outline);
      }
    }
  }
}
