/*
 * Replacement of the maker's library interface cyou.rimuru.rimulib.mc1201.terrain.ColumnFloor: where a land cut stops
 * in one column (written from the mod's callers).
 */
package cyou.rimuru.rimulib.mc1201.terrain;

@FunctionalInterface
public interface ColumnFloor {
  /** The highest block y kept in column (x, z); everything above is cut. Integer.MIN_VALUE: the column is outside. */
  int floorAt(int x, int z);
}
