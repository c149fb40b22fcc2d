/*
 * Stand-in for the game's class net.minecraft.client.sounds.SoundEngine: the playing sounds with their volume and pitch
 * (plain; no sound device). Mixin targets of both branches: the private map f_120226_ / instanceToChannel (one map, two
 * fields) and the private per-source volume m_120258_ / getVolume; the engine calls m_120258_, which calls getVolume.
 * Sounds that are neither looping nor tickable end after SOUND_TICKS ticks, music after MUSIC_TICKS (there is no audio
 * data to measure).
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

public class SoundEngine {
  /** How long a one-off sound plays, in ticks. */
  public static final int SOUND_TICKS = 60;
  /** How long a music track plays, in ticks. */
  public static final int MUSIC_TICKS = 3600;
  private final Options options;
  private final Map<SoundInstance, ChannelAccess.ChannelHandle> f_120226_ = new LinkedHashMap<>();
  private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel;
  private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
  private float listenerGain = 1F;

  public SoundEngine(Options options) {
    this.options = options;
    this.instanceToChannel = f_120226_;
    this.listenerGain = options.m_92147_(SoundSource.MASTER);
  }

  /** Starts a sound; one whose volume comes out at zero is skipped, as in the game. */
  public void play(SoundInstance instance) {
    if (instance.getLocation() == null || f_120226_.containsKey(instance)) return;
    float volume = calculateVolume(instance);
    if (volume <= 0F) return;
    f_120226_.put(instance, new ChannelAccess.ChannelHandle(instance, volume, calculatePitch(instance)));
    if (instance instanceof TickableSoundInstance tickable) tickingSounds.add(tickable);
  }

  /** One client tick: tickable sounds update (or end when stopped), one-off sounds age and end. */
  public void tick(boolean paused) {
    if (paused) return;
    for (TickableSoundInstance sound : List.copyOf(tickingSounds)) {
      sound.m_7788_();
      if (sound.isStopped()) {
        stop(sound);
      } else {
        ChannelAccess.ChannelHandle handle = f_120226_.get(sound);
        if (handle != null) {
          handle.volume = calculateVolume(sound);
          handle.pitch = calculatePitch(sound);
        }
      }
    }
    for (ChannelAccess.ChannelHandle handle : List.copyOf(f_120226_.values())) {
      handle.ticks++;
      SoundInstance sound = handle.instance;
      int length = sound.getSource() == SoundSource.MUSIC ? MUSIC_TICKS : SOUND_TICKS;
      if (!sound.isLooping() && !(sound instanceof TickableSoundInstance) && handle.ticks >= length) stop(sound);
    }
  }

  private float m_120258_(@Nullable SoundSource source) {
    return getVolume(source);
  }

  /** The option volume of a source; master and none count 1 here (the master volume is the listener's gain). */
  private float getVolume(@Nullable SoundSource source) {
    return source != null && source != SoundSource.MASTER ? options.m_92147_(source) : 1F;
  }

  private float calculateVolume(SoundInstance instance) {
    return Math.max(0F, Math.min(1F, instance.getVolume() * m_120258_(instance.getSource())));
  }

  private static float calculatePitch(SoundInstance instance) {
    return Math.max(0.5F, Math.min(2F, instance.getPitch()));
  }

  /** Re-applies the option volumes: the master volume to the listener, the others to each sound (zero stops it). */
  public void updateCategoryVolume(SoundSource source, float volume) {
    if (source == SoundSource.MASTER) {
      listenerGain = volume;
      return;
    }
    for (Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> e : List.copyOf(f_120226_.entrySet())) {
      float v = calculateVolume(e.getKey());
      if (v <= 0F) {
        stop(e.getKey());
      } else {
        e.getValue().volume = v;
      }
    }
  }

  public void m_120274_(SoundInstance instance) {
    stop(instance);
  }

  public void stop(SoundInstance instance) {
    f_120226_.remove(instance);
    tickingSounds.remove(instance);
  }

  public void stopAll() {
    f_120226_.clear();
    tickingSounds.clear();
  }

  public boolean isActive(SoundInstance instance) {
    return f_120226_.containsKey(instance);
  }

  /** Stand-in only: one line per playing sound, oldest first. */
  public List<String> describe() {
    List<String> lines = new ArrayList<>();
    for (ChannelAccess.ChannelHandle h : f_120226_.values()) {
      SoundInstance s = h.instance;
      lines.add(String.format(Locale.ROOT, "sound %s source=%s volume=%.4f pitch=%.3f%s", s.getLocation(),
          s.getSource() == null ? "none" : s.getSource().name().toLowerCase(Locale.ROOT), h.volume * listenerGain,
          h.pitch, s.isLooping() ? " looping" : ""));
    }
    return lines;
  }
}
