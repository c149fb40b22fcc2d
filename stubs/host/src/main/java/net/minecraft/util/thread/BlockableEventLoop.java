/*
 * Stand-in for the game's class net.minecraft.util.thread.BlockableEventLoop: a task queue. In this
 * single-threaded stand-in execute() always queues (as if called from another thread) and the owner
 * runs the queue at its fixed point in the tick (plain; not the game).
 */
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
  private final String name;
  private final Queue<R> pendingRunnables = new ArrayDeque<>();

  protected BlockableEventLoop(String name) {
    this.name = name;
  }

  protected abstract R wrapRunnable(Runnable runnable);

  protected abstract Thread getRunningThread();

  public String name() {
    return name;
  }

  public boolean isSameThread() {
    Thread t = getRunningThread();
    return t == null || Thread.currentThread() == t;
  }

  public boolean m_18695_() {
    return isSameThread();
  }

  @Override
  public void execute(Runnable task) {
    tell(wrapRunnable(task));
  }

  public synchronized void tell(R task) {
    pendingRunnables.add(task);
  }

  /** Runs one queued task; false when the queue was empty. */
  public boolean pollTask() {
    R task;
    synchronized (this) {
      task = pendingRunnables.poll();
    }
    if (task == null) return false;
    doRunTask(task);
    return true;
  }

  /** Runs queued tasks until the queue is empty (tasks queued meanwhile included). */
  public void runAllTasks() {
    while (pollTask()) {
      // keep going
    }
  }

  protected void doRunTask(R task) {
    try {
      task.run();
    } catch (Exception e) {
      System.out.println("[LOG/ERROR] [" + name + "] Error executing task: " + e);
      e.printStackTrace(System.out);
    }
  }
}
