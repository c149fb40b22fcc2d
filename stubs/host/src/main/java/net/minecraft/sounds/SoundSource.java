/* Stand-in for the game's enum net.minecraft.sounds.SoundSource: the sound categories (plain; not the game). */
package net.minecraft.sounds;

public enum SoundSource {
  MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"),
  NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");

  private final String name;

  SoundSource(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
