/* Stand-in for the game's record net.minecraft.world.damagesource.DamageType: the death-message id and hunger cost of a kind of damage (plain; a subset of the game's fields). */
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
