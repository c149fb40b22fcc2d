/* Stand-in for the game's class net.minecraft.util.thread.ReentrantBlockableEventLoop: an event loop that tracks running a task (plain; not the game). */
package net.minecraft.util.thread;

public abstract class ReentrantBlockableEventLoop<R extends Runnable> extends BlockableEventLoop<R> {
  private int reentrantCount;

  protected ReentrantBlockableEventLoop(String name) {
    super(name);
  }

  @Override
  protected void doRunTask(R task) {
    reentrantCount++;
    try {
      super.doRunTask(task);
    } finally {
      reentrantCount--;
    }
  }
}
