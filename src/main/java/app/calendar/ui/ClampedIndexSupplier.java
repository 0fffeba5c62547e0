package app.calendar.ui;

import com.google.android.gms.internal.measurement.c4_2;

import java.util.List;

/**
 * Picks the first visible item index, or the next one once its offset passes 50, bounded by c4_2.j
 * between 0 and CollectionsKt.getLastIndex(items). For example, first 3 with offset 60 gives 4 before bounding. Both
 * kinds compute the same value.
 */
public final class ClampedIndexSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.foundation.lazy.LazyListState state;
    public final List items;

    public ClampedIndexSupplier(androidx.compose.foundation.lazy.LazyListState state, List items, int kind) {
        this.kind = kind;
        this.state = state;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        int index;
        switch (kind) {
            case 0:
                {
                    androidx.compose.foundation.lazy.LazyListState state = this.state;
                    int first = state.getFirstVisibleItemIndex();
                    // Move on to the next item once the first visible one is scrolled more than 50 past its start
                    index = c4_2.j(state.getFirstVisibleItemScrollOffset() > 50 ? first + 1 : first, 0, kotlin.collections.CollectionsKt.getLastIndex(items));
                    break;
                }
            default:
                {
                    androidx.compose.foundation.lazy.LazyListState state = this.state;
                    int first = state.getFirstVisibleItemIndex();
                    index = c4_2.j(state.getFirstVisibleItemScrollOffset() > 50 ? first + 1 : first, 0, kotlin.collections.CollectionsKt.getLastIndex(items));
                    break;
                }
        }
        return index;
    }
}
