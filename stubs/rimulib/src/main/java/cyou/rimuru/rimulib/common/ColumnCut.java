/*
 * Replacement of the maker's library, helper cyou.rimuru.rimulib.common.ColumnCut (shared by the library's classes, not
 * one the mod calls): the version-neutral core of a land cut (written from the mod's callers). Every block column whose
 * centre lies inside the circle is visited once, nearest to the centre first; a column whose floor is Integer.MIN_VALUE
 * is outside the cut and left alone, every other one is handed to the clearer. A chunk is "entered" just before its
 * first column is cleared and "left" once its last column inside the circle has been visited.
 */
package cyou.rimuru.rimulib.common;

import java.util.PriorityQueue;

public final class ColumnCut {
  /** Floor height of a column, Integer.MIN_VALUE when the column is outside the cut. */
  public interface Floor {
    int floorAt(int x, int z);
  }

  /** Clears one column above its floor; returns the blocks it removed. */
  public interface Clearer {
    int clear(int x, int z, int floor);
  }

  /** A chunk, by its chunk coordinates. */
  public interface ChunkHook {
    void chunk(int chunkX, int chunkZ);
  }

  private static final int OPEN = 1 << 30;

  private final double cx;
  private final double cz;
  private final double r2;
  private final Floor floor;
  private final Clearer clearer;
  private final PriorityQueue<Row> frontier = new PriorityQueue<>((a, b) -> Double.compare(a.key, b.key));
  /** Per chunk row (index chunkZ - chunkZ0): columns still to visit per chunk, from chunk x chunkX0[row]; OPEN flag. */
  private final int[][] remaining;
  private final int[] chunkX0;
  private final int chunkZ0;
  /** Every chunk the cut touches, packed like ChunkPos.toLong (x low, z high). */
  private final long[] touched;
  private int perTick = Integer.MAX_VALUE;
  private ChunkHook enter = (x, z) -> { };
  private ChunkHook leave = (x, z) -> { };
  private long columnsCut;
  private long blocksRemoved;

  public ColumnCut(double centerX, double centerZ, double radius, Floor floor, Clearer clearer) {
    this.cx = centerX;
    this.cz = centerZ;
    this.r2 = radius * radius;
    this.floor = floor;
    this.clearer = clearer;
    int z0 = (int) Math.floor(cz - radius) - 1;
    int z1 = (int) Math.ceil(cz + radius) + 1;
    chunkZ0 = z0 >> 4;
    int chunkRows = (z1 >> 4) - chunkZ0 + 1;
    remaining = new int[chunkRows][];
    chunkX0 = new int[chunkRows];
    int[][] span = new int[z1 - z0 + 1][];
    for (int z = z0; z <= z1; z++) {
      double dz = z + 0.5 - cz;
      if (dz * dz >= r2) continue;
      Row row = new Row(z, dz * dz, (int) Math.floor(cx));
      if (!row.update()) continue;
      frontier.add(row);
      // exact ends of the row's run inside the circle
      double w = Math.sqrt(r2 - dz * dz);
      int xa = (int) Math.floor(cx - 0.5 - w);
      int xb = (int) Math.ceil(cx - 0.5 + w);
      while (d2(xa, dz) >= r2) xa++;
      while (d2(xa - 1, dz) < r2) xa--;
      while (d2(xb, dz) >= r2) xb--;
      while (d2(xb + 1, dz) < r2) xb++;
      span[z - z0] = new int[] {xa, xb};
    }
    int minCx = (int) Math.floor(cx - radius - 1) >> 4;
    int maxCx = (int) Math.ceil(cx + radius + 1) >> 4;
    for (int i = 0; i < chunkRows; i++) {
      chunkX0[i] = minCx;
      remaining[i] = new int[maxCx - minCx + 1];
    }
    for (int z = z0; z <= z1; z++) {
      int[] s = span[z - z0];
      if (s == null) continue;
      int[] counts = remaining[(z >> 4) - chunkZ0];
      for (int c = s[0] >> 4; c <= s[1] >> 4; c++) {
        counts[c - minCx] += Math.min(s[1], c * 16 + 15) - Math.max(s[0], c * 16) + 1;
      }
    }
    int n = 0;
    for (int[] counts : remaining) for (int c : counts) if (c > 0) n++;
    touched = new long[n];
    n = 0;
    for (int i = 0; i < chunkRows; i++) {
      for (int j = 0; j < remaining[i].length; j++) {
        if (remaining[i][j] > 0) touched[n++] = pack(minCx + j, chunkZ0 + i);
      }
    }
  }

  /** Packs chunk coordinates like ChunkPos.toLong: x in the low 32 bits, z in the high ones. */
  public static long pack(int chunkX, int chunkZ) {
    return (chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32);
  }

  public ColumnCut perTick(int columns) {
    this.perTick = Math.max(1, columns);
    return this;
  }

  public ColumnCut streaming(ChunkHook enter, ChunkHook leave) {
    this.enter = enter == null ? (x, z) -> { } : enter;
    this.leave = leave == null ? (x, z) -> { } : leave;
    return this;
  }

  /** Every chunk holding at least one column inside the circle, packed (see {@link #pack}); fixed at creation. */
  public long[] chunks() {
    return touched.clone();
  }

  /**
   * Clears at most perTick columns, nearest first, no farther than reach from the centre; returns the columns cleared.
   */
  public int tick(double reach) {
    double reach2 = reach * reach;
    int cut = 0;
    while (cut < perTick && !frontier.isEmpty() && frontier.peek().key <= reach2) {
      Row row = frontier.poll();
      int x = row.take();
      if (row.update()) frontier.add(row);
      int f = floor.floorAt(x, row.z);
      int ci = (row.z >> 4) - chunkZ0;
      int cj = (x >> 4) - chunkX0[ci];
      if (f != Integer.MIN_VALUE) {
        if ((remaining[ci][cj] & OPEN) == 0) {
          remaining[ci][cj] |= OPEN;
          enter.chunk(x >> 4, row.z >> 4);
        }
        blocksRemoved += clearer.clear(x, row.z, f);
        columnsCut++;
        cut++;
      }
      remaining[ci][cj]--;
      if ((remaining[ci][cj] & ~OPEN) == 0 && (remaining[ci][cj] & OPEN) != 0) {
        remaining[ci][cj] = 0;
        leave.chunk(x >> 4, row.z >> 4);
      }
    }
    return cut;
  }

  public boolean done() {
    return frontier.isEmpty();
  }

  /** Stops the cut: drops the columns not yet visited and leaves every chunk still open. */
  public void abandon() {
    frontier.clear();
    for (int i = 0; i < remaining.length; i++) {
      for (int j = 0; j < remaining[i].length; j++) {
        boolean open = (remaining[i][j] & OPEN) != 0;
        remaining[i][j] = 0;
        if (open) leave.chunk(chunkX0[i] + j, chunkZ0 + i);
      }
    }
  }

  public long columnsCut() {
    return columnsCut;
  }

  public long blocksRemoved() {
    return blocksRemoved;
  }

  private double d2(int x, double dz) {
    double dx = x + 0.5 - cx;
    return dx * dx + dz * dz;
  }

  /** One block row (fixed z), walked outward from the column nearest the centre in both directions. */
  private final class Row {
    final int z;
    final double dz2;
    int left;
    int right;
    boolean leftOpen = true;
    boolean rightOpen = true;
    double key;

    Row(int z, double dz2, int nearest) {
      this.z = z;
      this.dz2 = dz2;
      this.right = nearest;
      this.left = nearest - 1;
    }

    private double dist(int x) {
      double dx = x + 0.5 - cx;
      return dx * dx + dz2;
    }

    /** Recomputes the key; false once both directions have left the circle. */
    boolean update() {
      if (rightOpen && dist(right) >= r2) rightOpen = false;
      if (leftOpen && dist(left) >= r2) leftOpen = false;
      if (!rightOpen && !leftOpen) return false;
      key = Math.min(rightOpen ? dist(right) : Double.MAX_VALUE, leftOpen ? dist(left) : Double.MAX_VALUE);
      return true;
    }

    int take() {
      if (rightOpen && (!leftOpen || dist(right) <= dist(left))) return right++;
      return left--;
    }
  }
}
