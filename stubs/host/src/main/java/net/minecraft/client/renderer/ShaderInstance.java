/*
 * Stand-in for the game's class net.minecraft.client.renderer.ShaderInstance: a core shader program (plain; not compiled).
 * Loading reads assets/<ns>/shaders/core/<name>.json through the ResourceProvider, and the vertex and fragment files it
 * names (.vsh/.fsh); a missing file fails with an IOException, as in the game. Its uniforms start at the json's values;
 * apply() records `program <name> <uniform>=<values> ...` on the frame, and uniform sets are recorded by Uniform.
 */
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
  private final String name;
  private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

  /** Forge's constructor: a shader of any namespace. */
  public ShaderInstance(ResourceProvider provider, ResourceLocation shader, VertexFormat format) throws IOException {
    this.name = shader.toString();
    load(provider, shader);
  }

  private void load(ResourceProvider provider, ResourceLocation shader) throws IOException {
    ResourceLocation file = new ResourceLocation(shader.getNamespace(), "shaders/core/" + shader.getPath() + ".json");
    JsonObject json;
    try (Reader reader = new InputStreamReader(provider.open(file), StandardCharsets.UTF_8)) {
      json = new JsonParser().parse(reader).getAsJsonObject();
    } catch (RuntimeException e) {
      throw new IOException("Invalid shader " + file + ": " + e.getMessage(), e);
    }
    for (String kind : new String[] {"vertex", "fragment"}) {
      if (!json.has(kind)) throw new IOException("Shader " + file + " names no " + kind + " program");
      ResourceLocation program = new ResourceLocation(json.get(kind).getAsString());
      String ext = kind.equals("vertex") ? ".vsh" : ".fsh";
      provider.open(new ResourceLocation(program.getNamespace(), "shaders/core/" + program.getPath() + ext)).close();
    }
    JsonArray list = json.has("uniforms") ? json.getAsJsonArray("uniforms") : new JsonArray();
    for (JsonElement element : list) {
      JsonObject u = element.getAsJsonObject();
      JsonArray values = u.has("values") ? u.getAsJsonArray("values") : new JsonArray();
      float[] v = new float[values.size()];
      for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
      String uniformName = u.get("name").getAsString();
      uniforms.put(uniformName, new Uniform(name, uniformName, u.has("type") ? u.get("type").getAsString() : "float", v));
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Binds the program for drawing, as the game's draw call does: the standard matrices (not printed) and game time are
   * set from RenderSystem, then the program is recorded with every other uniform's current values.
   */
  public void apply() {
    setQuietly("ModelViewMat", RenderSystem.getModelViewMatrix().get(new float[16]));
    setQuietly("ProjMat", RenderSystem.getProjectionMatrix().get(new float[16]));
    setQuietly("GameTime", RenderSystem.getShaderGameTime());
    StringBuilder line = new StringBuilder("program ").append(name);
    for (Uniform u : uniforms.values()) {
      if (!u.getType().startsWith("matrix")) line.append(' ').append(u.getName()).append("=(").append(u.valuesText()).append(')');
    }
    RenderSystem.record(line.toString());
  }

  private void setQuietly(String uniform, float... values) {
    Uniform u = uniforms.get(uniform);
    if (u != null) uniforms.put(uniform, new Uniform(name, uniform, u.getType(), values));
  }

  public void clear() {
  }

  public void close() {
  }
}
