/*
 * Stand-in for the game's class net.minecraft.client.multiplayer.ClientLevel: a plain view over the integrated server's
 * level of the same dimension (not the game): the same blocks, the server's game time, and its entities looked up there,
 * with the LocalPlayer answering for its server player's id. Particles go to the particle engine and local sounds to the
 * sound manager; the sky comes from the DimensionSpecialEffects registered for the dimension type's effects id.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
  private final Minecraft minecraft;
  private final ServerLevel serverLevel;

  public ClientLevel(Minecraft minecraft, ServerLevel serverLevel) {
    super(serverLevel, true);
    this.minecraft = minecraft;
    this.serverLevel = serverLevel;
  }

  /** Stand-in only: the server level this one shows. */
  public ServerLevel serverLevel() {
    return serverLevel;
  }

  public DimensionSpecialEffects effects() {
    return DimensionSpecialEffects.forType(dimensionType().effectsLocation());
  }

  @Override
  public long getGameTime() {
    return serverLevel.getGameTime();
  }

  /** The entity of that id in the server level; the local player stands in for its own server player. */
  @Override
  public Entity getEntity(int id) {
    if (minecraft.f_91074_ != null && minecraft.f_91074_.getId() == id) return minecraft.f_91074_;
    return serverLevel.getEntity(id);
  }

  /** Every entity the renderer may draw: the server level's, with the local player in its server player's place. */
  public List<Entity> entitiesForRendering() {
    List<Entity> out = new ArrayList<>();
    for (Entity e : serverLevel.getAllEntities()) {
      if (!e.isRemoved()) out.add(getEntity(e.getId()) == minecraft.f_91074_ ? minecraft.f_91074_ : e);
    }
    return out;
  }

  @Override
  public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy,
      double dz) {
    minecraft.particleEngine.add(options, x, y, z, dx, dy, dz);
  }

  @Override
  public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
      boolean distanceDelay) {
    minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch,
        SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
  }
}
