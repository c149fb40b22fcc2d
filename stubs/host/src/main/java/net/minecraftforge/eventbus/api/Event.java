/* Stand-in for Forge's class net.minecraftforge.eventbus.api.Event: the base of all events, with cancelling (plain). */
package net.minecraftforge.eventbus.api;

public class Event {
  private boolean canceled;

  /** Cancelable events override this to answer true. */
  public boolean isCancelable() {
    return false;
  }

  public boolean isCanceled() {
    return canceled;
  }

  public void setCanceled(boolean cancel) {
    if (!isCancelable()) {
      throw new UnsupportedOperationException("Attempted to cancel an uncancelable event: " + getClass().getName());
    }
    canceled = cancel;
  }
}
