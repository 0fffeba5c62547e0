/*
 * Keeps the placement position in two observable int states and passes each new row value to a
 * FileInfo tracker. The constructor's gridMode picks the tracker settings and is kept as mode for
 * placeItem.
 */
package app.dispatch3;

import app.lazy.FileInfo;

import app.runtime.IntState;

import app.util.AppLogger;

public final class GridPlacementState {
    public final IntState rowPlacer;
    public final IntState columnPlacer;
    public Object pendingItem;
    public boolean hasPendingScroll;
    public final FileInfo spanTracker;

    /**
     * Mode 1 builds the tracker with 30 and 100 and any other mode with 90 and 200; in both cases
     * the placers start from the given limits.
     */
    public GridPlacementState(int rowSpanLimit, int columnSpanLimit,int gridMode) {
       this.mode=gridMode;
        switch(gridMode){
            case 1:
                this.rowPlacer = new IntState(rowSpanLimit);
                this.columnPlacer = new IntState(columnSpanLimit);
                this.spanTracker = new FileInfo(rowSpanLimit, 30, 100);
                break;
            default:
                this.rowPlacer = new IntState(rowSpanLimit);
                this.columnPlacer = new IntState(columnSpanLimit);
                this.spanTracker = new FileInfo(rowSpanLimit, 90, 200);
                break;
        }
    }

    public final int mode;
    public final void placeItem(int col, int span) {
        switch(mode){
            case 0:
                // A negative col only logs a warning; it is still stored and passed to the
                // tracker.
                if (!(col >= 0.0f)) {
                    AppLogger.warn("Index should be non-negative");
                }
                // The row state is set first, then the tracker is updated with the same value,
                // then the column state is set.
                this.rowPlacer.setIntValue(col);
                this.spanTracker.update(col);
                this.columnPlacer.setIntValue(span);
                break;
            default:
                // Same steps as mode 0; only the warning text differs, since it includes col.
                if (!(col >= 0.0f)) {
                    AppLogger.warn("Index should be non-negative (" + col + ")");
                }
                this.rowPlacer.setIntValue(col);
                this.spanTracker.update(col);
                this.columnPlacer.setIntValue(span);
                break;
        }
    }

}
