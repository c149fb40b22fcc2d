/* Stand-in for the game's class net.minecraft.ResourceLocationException: a malformed id (plain; not the game). */
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
  public ResourceLocationException(String message) {
    super(message);
  }
}
