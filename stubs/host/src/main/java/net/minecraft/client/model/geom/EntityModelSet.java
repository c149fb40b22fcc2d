/* Stand-in for the game's class net.minecraft.client.model.geom.EntityModelSet (plain; a type only). */
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
