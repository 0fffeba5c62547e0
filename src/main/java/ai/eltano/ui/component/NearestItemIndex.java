/*
 * Reads a LazyListState's current layout each time it is invoked as a no-argument function. With
 * kind 0 it scans the visible items and returns, boxed, the index of the item nearest the viewport
 * center. Any other kind returns the LazyListLayoutInfo itself. Nothing is cached, so every call
 * sees the latest layout.
 */
package ai.eltano.ui.component;

import java.util.Iterator;
import java.util.List;

public final class NearestItemIndex implements kotlin.jvm.functions.Function0 {
    /**
     * The caller supplies this value; only 0 selects the nearest-index search.
     */
    public final int kind;
    public final androidx.compose.foundation.lazy.LazyListState listState;

    public NearestItemIndex(androidx.compose.foundation.lazy.LazyListState listState, int kind) {
        this.kind = kind;
        this.listState = listState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Index of the visible item whose center is closest to the viewport center, or -1.
                    androidx.compose.foundation.lazy.LazyListLayoutInfo layoutInfo = listState.getLayoutInfo();
                    Object items = layoutInfo.getVisibleItemsInfo();
                    int nearestIndex;
                    if (!((List) items).isEmpty()) {
                        int startOffset = layoutInfo.getViewportStartOffset();
                        // The center is the upper 32 bits of the packed viewport size, halved by
                        // integer division, plus the start offset; for example, an upper half of
                        // 1080 with a start offset of 0 gives 540.
                        int centerOffset = (int) (ComponentHelper.packedViewportSize(layoutInfo) >> 32) / 2 + startOffset;
                        Iterator iterator = ((Iterable) items).iterator();
                        Object nearest;
                        if (!iterator.hasNext()) {
                            nearest = null;
                        } else {
                            nearest = iterator.next();
                            if (iterator.hasNext()) {
                                androidx.compose.foundation.lazy.LazyListItemInfo firstItem = (androidx.compose.foundation.lazy.LazyListItemInfo) nearest;
                                int firstOffset = firstItem.getOffset();
                                // An item's center is its offset plus half its size, so an item at
                                // offset 400 with size 300 has center 550, which is a distance of
                                // 10 from a center of 540.
                                int minDistance = Math.abs(firstItem.getSize() / 2 + firstOffset - centerOffset);
                                do {
                                    Object candidate = iterator.next();
                                    androidx.compose.foundation.lazy.LazyListItemInfo item = (androidx.compose.foundation.lazy.LazyListItemInfo) candidate;
                                    int itemOffset = item.getOffset();
                                    int distance = Math.abs(item.getSize() / 2 + itemOffset - centerOffset);
                                    // The strict comparison keeps the earlier item on ties:
                                    // centers of 500 and 580 both lie 40 from 540, so the first
                                    // one stays.
                                    if (minDistance > distance) {
                                        nearest = candidate;
                                        minDistance = distance;
                                    }
                                } while (iterator.hasNext());
                            }
                        }
                        androidx.compose.foundation.lazy.LazyListItemInfo nearestItem = (androidx.compose.foundation.lazy.LazyListItemInfo) nearest;
                        if (nearestItem != null) {
                            nearestIndex = nearestItem.getIndex();
                        } else {
                            nearestIndex = -1;
                        }
                    } else {
                        nearestIndex = -1;
                    }
                    return nearestIndex;
                }
            default:
                return listState.getLayoutInfo();
        }
    }
}
