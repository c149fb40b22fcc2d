/* Stand-in for the game's class net.minecraft.world.InteractionResultHolder: a use outcome with the resulting object (plain; not the game). */
package net.minecraft.world;

public class InteractionResultHolder<T> {
  private final InteractionResult result;
  private final T object;

  public InteractionResultHolder(InteractionResult result, T object) {
    this.result = result;
    this.object = object;
  }

  public InteractionResult getResult() {
    return result;
  }

  public T getObject() {
    return object;
  }

  public static <T> InteractionResultHolder<T> success(T object) {
    return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
  }

  public static <T> InteractionResultHolder<T> m_19090_(T object) {
    return success(object);
  }

  public static <T> InteractionResultHolder<T> pass(T object) {
    return new InteractionResultHolder<>(InteractionResult.PASS, object);
  }
}
