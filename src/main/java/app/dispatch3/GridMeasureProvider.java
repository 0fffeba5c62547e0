/*
 * Answers ScrollInfoProvider queries from a FrameTracker: item count, first and last visible
 * index, and an estimate of how many lines fit the viewport. Each query reads the tracker's layout
 * info again, so results match whatever the tracker holds at the time of the call.
 */
package app.dispatch3;

import com.google.android.gms.internal.measurement.c4_2;

import java.util.Collection;
import java.util.List;

import app.dispatch6.CollectionUtils;
import app.lazy.ScrollInfoProvider;
import app.navigation.Orientation;

public final class GridMeasureProvider implements ScrollInfoProvider {
    public final FrameTracker state;

    public GridMeasureProvider(FrameTracker state) {
        this.state = state;
    }

    @Override
    public final int getItemCount() {
        return state.getLayoutInfo().totalItemCount;
    }

    // Number of average-sized lines that fit into the viewport, at least one.
    @Override
    public final int getVisibleLineCount() {
        FrameTracker gridState = state;
        List visibleItems = (List) gridState.getLayoutInfo().items;

        // With no visible items this returns 0 before any measuring.
        if (visibleItems.isEmpty()) {
            return 0;
        }

        FlowSource layoutInfo = gridState.getLayoutInfo();
        // Main-axis viewport size: the low 32 bits of the packed size when vertical, the high 32
        // bits otherwise.
        int viewportSize = layoutInfo.orientation == Orientation.Vertical ? ((int) (layoutInfo.getPackedSize() & 0xFFFF_FFFFL)) : (int) (layoutInfo.getPackedSize() >> 32);
        FlowSource item = gridState.getLayoutInfo();
        boolean isVertical = item.orientation == Orientation.Vertical;
        List items = (List) item.items;
        int averageLineSize = 0;
        if (!items.isEmpty()) {
            int lineCount = 0;
            int idx = 0;
            int totalSize = 0;
            while (idx < items.size()) {
                // Items whose c4_2.N result is -1 are skipped, and a run of consecutive items with
                // equal results counts as one line.
                int lineIdx = c4_2.N(isVertical, item, idx);
                if (lineIdx == -1) {
                    idx++;
                } else {
                    int lineTotal = 0;
                    while (idx < items.size() && c4_2.N(isVertical, item, idx) == lineIdx) {
                        GridItemInfo info = (GridItemInfo) items.get(idx);
                        int itemPackedSize = isVertical ? (int) (info.packedSize & 0xFFFF_FFFFL) : (int) (info.packedSize >> 32);
                        // A line is as thick as its largest item on the main axis, read from the
                        // same half of packedSize as the viewport.
                        lineTotal = Math.max(lineTotal, itemPackedSize);
                        idx++;
                    }
                    lineCount++;
                    totalSize += lineTotal;
                }
            }
            // Integer average plus spacing: lines of 100 and 121 with spacing 8 give 110 + 8 =
            // 118, and a 600 viewport then fits 5 lines.
            int averageSize = totalSize / lineCount;
            averageLineSize = averageSize + item.spacing;
        }

        // A zero average falls back to 1, and the max below keeps the result at least 1.
        int laneCount = (averageLineSize == 0) ? 1 : viewportSize / averageLineSize;
        return Math.max(1, laneCount);
    }

    @Override
    public final boolean hasVisibleItems() {
        return !((Collection) state.getLayoutInfo().items).isEmpty();
    }

    @Override
    public final int getFirstVisibleIndex() {
        // The first visible index comes from the row placer of the placement state, not from the
        // layout items.
        return state.placementState.rowPlacer.getIntValue();
    }

    @Override
    public final int getLastVisibleIndex() {
        // The last entry in the visible item list supplies the last index.
        return ((GridItemInfo) CollectionUtils.getLast((List) state.getLayoutInfo().items)).index;
    }
}
