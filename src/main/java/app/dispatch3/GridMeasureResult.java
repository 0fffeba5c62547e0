/*
 * Pairs a layout spec with an item count as a LayoutPolicy value.
 */
package app.dispatch3;

import app.navigation.LayoutSpec;

import app.ui.LayoutPolicy;

public final class GridMeasureResult implements LayoutPolicy{
    public final int itemCount;
    public final LayoutSpec layoutSpec;

    public GridMeasureResult(LayoutSpec layoutSpec, int i){
        this.itemCount = i;
        this.layoutSpec = layoutSpec;
    }
}
