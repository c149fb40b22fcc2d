/*
 * Stand-in for the game's class net.minecraft.client.renderer.RenderStateShard: a named piece of render state whose setup
 * and clear are recorded instead of set on GL (plain; not the game). Members the mod's RenderType subclass reaches are
 * protected, with their SRG and official names (the same objects).
 */
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderStateShard {
  protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency");
  protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY =
      new TransparencyStateShard("translucent_transparency");
  protected static final TransparencyStateShard f_110139_ = TRANSLUCENT_TRANSPARENCY;
  protected static final CullStateShard CULL = new CullStateShard(true);
  protected static final CullStateShard NO_CULL = new CullStateShard(false);
  protected static final CullStateShard f_110110_ = NO_CULL;
  protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
  protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
  protected static final WriteMaskStateShard f_110115_ = COLOR_WRITE;
  protected static final ShaderStateShard NO_SHADER = new ShaderStateShard();

  protected final String name;
  private final Runnable setupState;
  private final Runnable clearState;

  public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
    this.name = name;
    this.setupState = setupState;
    this.clearState = clearState;
  }

  public void setupRenderState() {
    setupState.run();
  }

  public void clearRenderState() {
    clearState.run();
  }

  @Override
  public String toString() {
    return name;
  }

  protected static class TransparencyStateShard extends RenderStateShard {
    public TransparencyStateShard(String name) {
      super(name, () -> { }, () -> { });
    }
  }

  protected static class CullStateShard extends RenderStateShard {
    public CullStateShard(boolean cull) {
      super(cull ? "cull" : "no_cull", () -> { }, () -> { });
    }
  }

  protected static class WriteMaskStateShard extends RenderStateShard {
    public WriteMaskStateShard(boolean color, boolean depth) {
      super(color && depth ? "color_depth_write" : color ? "color_write" : "depth_write", () -> { }, () -> { });
    }
  }

  /** Binds the supplied shader when set up; a null shader draws nothing and is recorded as missing. */
  protected static class ShaderStateShard extends RenderStateShard {
    private final Supplier<ShaderInstance> shader;

    public ShaderStateShard(Supplier<ShaderInstance> shader) {
      super("shader", () -> {
        ShaderInstance instance = shader.get();
        if (instance == null) {
          RenderSystem.record("shader missing");
        } else {
          instance.apply();
        }
      }, () -> { });
      this.shader = shader;
    }

    public ShaderStateShard() {
      this(() -> null);
    }

    public ShaderInstance shader() {
      return shader.get();
    }

    @Override
    public String toString() {
      ShaderInstance instance = shader.get();
      return "shader=" + (instance == null ? "none" : instance.getName());
    }
  }
}
