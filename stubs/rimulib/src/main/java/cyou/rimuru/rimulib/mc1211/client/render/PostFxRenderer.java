/*
 * Replacement of the maker's library class cyou.rimuru.rimulib.mc1211.client.render.PostFxRenderer: runs a mod's post
 * passes (written from the mod's callers). Programs are loaded on first use from
 * assets/<ns>/shaders/program/<program>.json (a JSON object whose "vertex" and "fragment" shaders, if named outside the
 * game's own "minecraft" namespace, must exist as assets/<ns>/shaders/program/<name>.vsh/.fsh). Nothing is drawn: each
 * pass runs its uniform setup and is recorded with RenderSystem.record as "post <ns>:<program> Time=<s>
 * <uniform>=<values> ...", then the non-idle screen effects as "screenfx <ns> <field>=<v> ...". The matrices a render
 * would draw with are the caller's, or the frame's (from PostFx) where the caller passes identity.
 */
package cyou.rimuru.rimulib.mc1211.client.render;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.rimulib.common.Fmt;
import cyou.rimuru.rimulib.common.FxImages;
import cyou.rimuru.rimulib.common.Resources;
import cyou.rimuru.rimulib.mc1211.ModLog;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class PostFxRenderer {
  private static final List<PostFxRenderer> ALL = new CopyOnWriteArrayList<>();

  private final String namespace;
  /** Loaded programs by name, as "<ns>:<name>". */
  private final Map<String, String> programs = new HashMap<>();
  private final Set<String> failed = new HashSet<>();
  private final Matrix4f modelView = new Matrix4f();
  private final Matrix4f projection = new Matrix4f();

  public PostFxRenderer(String namespace) {
    this.namespace = namespace;
    ALL.add(this);
  }

  /**
   * Runs the passes in order over the frame; the screen effects follow unless idle. A matrix given as identity (the
   * caller has none) is taken from the frame being drawn (PostFx).
   */
  public void render(List<PostPass> passes, ScreenFx fx, Matrix4f modelView, Matrix4f projection, float seconds) {
    PostFx.frameMatrices(this.modelView, this.projection);
    if (modelView != null && !isIdentity(modelView)) this.modelView.set(modelView);
    if (projection != null && !isIdentity(projection)) this.projection.set(projection);
    for (PostPass pass : passes) {
      String program = program(pass.program());
      if (program == null) {
        RenderSystem.record("post " + namespace + ":" + pass.program() + " missing");
        continue;
      }
      Recorder uniforms = new Recorder();
      uniforms.f1("Time", seconds);
      pass.setup().accept(uniforms);
      RenderSystem.record("post " + program + " " + uniforms.line());
    }
    if (fx != null && !fx.idle()) RenderSystem.record("screenfx " + namespace + " " + fx.describe());
  }

  private static boolean isIdentity(Matrix4f m) {
    return new Matrix4f().equals(m);
  }

  /** Loads the program now; true when it exists and loads. */
  public boolean warm(String program) {
    return program(program) != null;
  }

  /** Drops the loaded programs (they load again on next use). */
  public synchronized void clearPrograms() {
    programs.clear();
    failed.clear();
  }

  static void clearAll(String namespace) {
    for (PostFxRenderer renderer : ALL) {
      if (renderer.namespace.equals(namespace)) renderer.clearPrograms();
    }
  }

  private synchronized String program(String name) {
    String known = programs.get(name);
    if (known != null || failed.contains(name)) return known;
    String problem = null;
    try {
      known = load(name);
    } catch (RuntimeException e) {
      problem = e.getMessage();
    }
    if (known == null) {
      failed.add(name);
      ModLog.RIMULIB.warn("Post program {}:{} did not load: {}", namespace, name, problem);
      return null;
    }
    programs.put(name, known);
    return known;
  }

  private String load(String name) {
    String path = "assets/" + namespace + "/shaders/program/" + name + ".json";
    byte[] bytes = Resources.read(path);
    if (bytes == null) throw new IllegalStateException(path + " not found");
    JsonElement json = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
    if (!json.isJsonObject()) throw new IllegalStateException(path + " is not a JSON object");
    JsonObject object = json.getAsJsonObject();
    shader(object, "vertex", ".vsh");
    shader(object, "fragment", ".fsh");
    return namespace + ":" + name;
  }

  private void shader(JsonObject object, String key, String suffix) {
    if (!object.has(key)) return;
    String id = object.get(key).getAsString();
    int colon = id.indexOf(':');
    String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
    // the game's own shaders (minecraft:) are part of the game, which is not here to check
    String file = "assets/" + ns + "/shaders/program/" + id.substring(colon + 1) + suffix;
    if (!ns.equals("minecraft") && !Resources.exists(file)) throw new IllegalStateException(file + " not found");
  }

  /** Records what a pass sets; a uniform set twice keeps the last value. */
  static final class Recorder implements Uniforms {
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public void f1(String name, float x) {
      values.put(name, Fmt.num(x));
    }

    @Override
    public void f2(String name, float x, float y) {
      values.put(name, "(" + Fmt.nums(x, y) + ")");
    }

    @Override
    public void f3(String name, float x, float y, float z) {
      values.put(name, "(" + Fmt.nums(x, y, z) + ")");
    }

    @Override
    public void f4(String name, float x, float y, float z, float w) {
      values.put(name, "(" + Fmt.nums(x, y, z, w) + ")");
    }

    @Override
    public void v3(String name, Vec3 v) {
      f3(name, (float) v.x, (float) v.y, (float) v.z);
    }

    @Override
    public void vec4s(String name, float[] array) {
      int n = array.length / 4;
      StringBuilder out = new StringBuilder("vec4[").append(n).append(']');
      if (n > 0) out.append("(").append(Fmt.nums(array[0], array[1], array[2], array[3])).append(n > 1 ? ",...)" : ")");
      values.put(name, out.toString());
    }

    @Override
    public void texture(String sampler, String path) {
      if (FxImages.state(path) == null) FxImages.request(path);
      values.put(sampler, "tex:" + path + "(" + FxImages.state(path).name().toLowerCase() + ")");
    }

    @Override
    public void glTexture(String sampler, int glId) {
      values.put(sampler, "gl#" + glId);
    }

    @Override
    public void tape(String sampler, float echo) {
      values.put(sampler, "tape(" + Fmt.num(echo) + ")");
    }

    String line() {
      StringBuilder out = new StringBuilder();
      values.forEach((k, v) -> out.append(out.length() == 0 ? "" : " ").append(k).append('=').append(v));
      return out.toString();
    }
  }
}
