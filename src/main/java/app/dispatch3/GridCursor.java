/*
 * Static helpers that find the neighbour of a visible line. When reverse is true they take the
 * last item plus one, otherwise the first item minus one.
 */
package app.dispatch3;

import java.util.List;

import app.dispatch6.CollectionUtils;
import app.navigation.Orientation;

import app.list.Sample;
import app.list.SampleSet;

public final class GridCursor {
    public boolean reverseLayout;
    public int lineCount;
    public float scrollOffset;
    public Object lastKey;
    public int spanStart;

    /**
     * Example: items with indices 10 through 14 give 15 when reverse is true and 9 otherwise.
     */
    public static int getNextLineIndex(FlowSource line, boolean reverse) {
        if (reverse) {
            return ((GridItemInfo) CollectionUtils.getLast((List) line.items)).index + 1;
        }
        return ((GridItemInfo) CollectionUtils.getFirst((List) line.items)).index - 1;
    }

    /**
     * Same rule as getNextLineIndex, applied to the samples of a SampleSet.
     */
    public static int getNextLineIndexLazy(SampleSet line, boolean reverse) {
        if (reverse) {
            return ((Sample) CollectionUtils.getLast((List) line.samples)).index + 1;
        }
        return ((Sample) CollectionUtils.getFirst((List) line.samples)).index - 1;
    }

    /**
     * Same rule applied to slot positions, using the row when the orientation is Vertical and the
     * column otherwise, so a last item at row 3 gives 4.
     */
    public static int getNextLineSlot(FlowSource line, boolean reverse) {
        if (reverse) {
            GridItemInfo lastItem = (GridItemInfo) CollectionUtils.getLast((List) line.items);
            int base = line.orientation == Orientation.Vertical ? lastItem.row : lastItem.column;
            return base + 1;
        }
        GridItemInfo firstItem = (GridItemInfo) CollectionUtils.getFirst((List) line.items);
        int base = line.orientation == Orientation.Vertical ? firstItem.row : firstItem.column;
        return base - 1;
    }
}
