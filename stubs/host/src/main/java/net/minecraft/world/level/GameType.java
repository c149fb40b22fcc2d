/* Stand-in for the game's enum net.minecraft.world.level.GameType: the game modes and the abilities each grants (plain; not the game). */
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
  SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

  private final int id;
  private final String name;

  GameType(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean isCreative() {
    return this == CREATIVE;
  }

  public boolean isBlockPlacingRestricted() {
    return this == ADVENTURE || this == SPECTATOR;
  }

  /** Creative may fly and builds instantly; spectator flies; both are invulnerable. */
  public void updatePlayerAbilities(Abilities a) {
    a.mayfly = this == CREATIVE || this == SPECTATOR;
    a.instabuild = this == CREATIVE;
    a.invulnerable = this == CREATIVE || this == SPECTATOR;
    a.flying = a.f_35935_ = this == SPECTATOR || this == CREATIVE && a.flying;
    a.mayBuild = !isBlockPlacingRestricted();
  }

  public static GameType byName(String name, GameType fallback) {
    for (GameType t : values()) if (t.name.equals(name)) return t;
    return fallback;
  }

  public static GameType byId(int id) {
    for (GameType t : values()) if (t.id == id) return t;
    return SURVIVAL;
  }
}
