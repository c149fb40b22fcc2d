/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.CutJobs (shared by the library's classes, not
 * one the mod calls): the version-neutral list of running land cuts (written from the mod's callers). A started cut
 * runs on its own, with unlimited reach and its own pace, one step per server tick until it is done or dropped.
 */
package cyou.rimuru.rimulib.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public final class CutJobs {
  /** A running cut and the level it works in. */
  private record Job(Object level, String name, ColumnCut cut) {
  }

  private static final List<Job> jobs = new ArrayList<>();

  private CutJobs() {
  }

  public static synchronized void start(Object level, String name, ColumnCut cut) {
    for (Job job : jobs) {
      if (job.cut == cut) return;
    }
    jobs.add(new Job(level, name, cut));
  }

  /** One step of every running cut; finished ones are dropped and reported to {@code finished} by name. */
  public static synchronized void tick(Consumer<String> finished) {
    for (Iterator<Job> it = jobs.iterator(); it.hasNext(); ) {
      Job job = it.next();
      job.cut.tick(Double.MAX_VALUE);
      if (job.cut.done()) {
        it.remove();
        if (finished != null) {
          finished.accept(job.name + " (" + job.cut.columnsCut() + " columns, " + job.cut.blocksRemoved() + " blocks)");
        }
      }
    }
  }

  /** Drops the running cuts of one level (already cut land stays); returns how many were dropped. */
  public static synchronized int abandonIn(Object level) {
    int n = 0;
    for (Iterator<Job> it = jobs.iterator(); it.hasNext(); ) {
      Job job = it.next();
      if (job.level == level) {
        it.remove();
        job.cut.abandon();
        n++;
      }
    }
    return n;
  }

  /** Drops every running cut; returns how many were dropped. */
  public static synchronized int abandonAll() {
    int n = jobs.size();
    for (Job job : List.copyOf(jobs)) job.cut.abandon();
    jobs.clear();
    return n;
  }
}
