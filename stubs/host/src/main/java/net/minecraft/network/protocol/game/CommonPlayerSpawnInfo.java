/* Stand-in for the game's record net.minecraft.network.protocol.game.CommonPlayerSpawnInfo (1.21): the level a player spawns in (plain; not the game). */
package net.minecraft.network.protocol.game;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record CommonPlayerSpawnInfo(ResourceKey<Level> dimension) {
}
