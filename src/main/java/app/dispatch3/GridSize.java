/*
 * Value type with no fields; its two ints are discarded.
 */
package app.dispatch3;

public final class GridSize {
    public GridSize(int first, int second) {}
}
