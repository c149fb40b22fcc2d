/* Stand-in for the game's enum net.minecraft.world.item.ItemDisplayContext: where an item is drawn (plain; not the game). */
package net.minecraft.world.item;

public enum ItemDisplayContext {
  NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND,
  FIXED;

  public boolean firstPerson() {
    return this == FIRST_PERSON_LEFT_HAND || this == FIRST_PERSON_RIGHT_HAND;
  }

  public boolean m_269069_() {
    return firstPerson();
  }
}
