/*
 * Reads a LazyListState on each call and returns one of three values picked by mode: whether the
 * list is scrolled near its end, the total item count, or the index of the first visible item.
 * Mode 0 returns a Boolean and the other modes return an Integer, so callers must cast to match
 * the mode they built it with.
 */
package app.feedback;

import app.dispatch6.CollectionUtils;
import kotlin.jvm.functions.Function0;
import java.util.List;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListLayoutInfo;
import androidx.compose.foundation.lazy.LazyListState;

// Small callbacks over a RecordingSync, selected by mode.
public final class ConditionalTask implements Function0 {
    public final int mode;   // 0 = near-end check, 1 = total count, other = current position
    public final LazyListState source;

    public ConditionalTask(LazyListState source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        int frames;
        switch (mode) {
            case 0: {
                final LazyListLayoutInfo set = source.getLayoutInfo();
                int count = set.getTotalItemsCount();
                final LazyListItemInfo last = (LazyListItemInfo) CollectionUtils.lastOrNull((List) set.getVisibleItemsInfo());
                // Counts items up to and including the last visible one. With no visible items the
                // index falls back to 0, so frames is 1.
                frames = (last != null ? last.getIndex() : 0) + 1;
                // Example: 20 items with last visible index 17 give frames 18 >= 18, so true. An
                // empty list (count 0) is always false.
                boolean result = false;
                // True once the last sample is within two of the end.
                if (count > 0 && frames >= count - 2) result = true;
                return result;
            }
            case 1: {
                frames = source.getLayoutInfo().getTotalItemsCount();
                break;
            }
            default: {
                frames = source.getFirstVisibleItemIndex();
                break;
            }
        }
        return frames;
    }
}
