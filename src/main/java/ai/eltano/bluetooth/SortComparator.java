/*
 * One Comparator class holding many orderings, selected by the variant fixed at construction. Most
 * variants compare one field through CachedIcons.compareValues. They sort ascending when obj comes
 * first and descending when the arguments are swapped, as with file modification times and event
 * times. The shared instance uses variant 13, ascending Long values. Any variant above 24 orders
 * Map entries by String key length, longest first.
 */
package ai.eltano.bluetooth;

import ai.eltano.service.model.FlagData;

import androidx.recyclerview.widget.RecyclerView;

import app.recording.util.CachedIcons;

import app.event.EventItem;

import tracing.TraceEvent;

import ks.CanvasRestorer;

import calendar.CalendarEvent;

import replayitems.ReplayItem;

import lists.ListRow;

import ranking.ScoredItem;

import ranking.RankedItem;

import priority.PriorityItem;

import io.sentry.android.replay.ReplayFrame;

import io.sentry.rrweb.RRWebEvent;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class SortComparator implements Comparator {
    /**
     * Ready-made comparator for Long values in ascending order.
     */
    public static final SortComparator instance = new SortComparator(13);
    // Selects which ordering this instance applies
    public final int variant;

    public SortComparator(int variant) {
        this.variant = variant;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Variants with identical bodies, such as 0, 1 and 7, give the same ordering.
        switch (this.variant) {
            case 0:
                return CachedIcons.compareValues(((FlagData) obj).start, ((FlagData) obj2).start);
            case 1:
                return CachedIcons.compareValues(((FlagData) obj).start, ((FlagData) obj2).start);
            case 2:
                return CachedIcons.compareValues(((TraceEvent) obj).getData().timestamp, ((TraceEvent) obj2).getData().timestamp);
            case 3:
                return CachedIcons.compareValues(((TraceEvent) obj).getData().timestamp, ((TraceEvent) obj2).getData().timestamp);
            case 4:
                // Arguments are swapped, so newer files (larger lastModified) sort first.
                return CachedIcons.compareValues(Long.valueOf(((File) obj2).lastModified()), Long.valueOf(((File) obj).lastModified()));
            case 5:
                return CachedIcons.compareValues(Long.valueOf(((File) obj2).lastModified()), Long.valueOf(((File) obj).lastModified()));
            case 6:
                // Ascending by file name.
                return CachedIcons.compareValues(((File) obj).getName(), ((File) obj2).getName());
            case 7:
                return CachedIcons.compareValues(((FlagData) obj).start, ((FlagData) obj2).start);
            case 8:
                return CachedIcons.compareValues(Long.valueOf(((File) obj2).lastModified()), Long.valueOf(((File) obj).lastModified()));
            case 9:
                return CachedIcons.compareValues(((File) obj).getName(), ((File) obj2).getName());
            case 10:
                // Swapped arguments: latest event time first.
                return CachedIcons.compareValues(Long.valueOf(((EventItem) obj2).time), Long.valueOf(((EventItem) obj).time));
            case 11:
                ((ReplayItem) obj2).getClass();
                Integer integer = 2;
                ((ReplayItem) obj).getClass();
                return CachedIcons.compareValues(integer, integer);
            case 12:
                throw CanvasRestorer.createThrowable(obj2);
            case 13:
                // Unboxes both arguments, so null Longs throw.
                return Long.compare((Long) obj, (Long) obj2);
            case 14:
                ListRow listRow = (ListRow) obj;
                ListRow listRow2 = (ListRow) obj2;
                // Rows with a recyclerView come before rows without one.
                RecyclerView recyclerView = listRow.recyclerView;
                if ((recyclerView == null) != (listRow2.recyclerView == null)) {
                    return recyclerView == null ? 1 : -1;
                }
                // Among those, pinned rows come first.
                boolean z = listRow.pinned;
                if (z != listRow2.pinned) {
                    return z ? -1 : 1;
                }
                // Next by position descending, then by order ascending. Example: positions 3 and 5
                // give 5 - 3 = 2, so the row at 5 sorts first.
                int i_3 = listRow2.position - listRow.position;
                if (i_3 == 0) {
                    i_3 = listRow.order - listRow2.order;
                    if (i_3 == 0) {
                        return 0;
                    }
                }
                return i_3;
            case 15:
                // Ascending by priority.
                return CachedIcons.compareValues(Float.valueOf(((PriorityItem) obj).priority), Float.valueOf(((PriorityItem) obj2).priority));
            case 16:
                // Ascending by frame timestamp.
                return CachedIcons.compareValues(Long.valueOf(((ReplayFrame) obj).timestamp), Long.valueOf(((ReplayFrame) obj2).timestamp));
            case 17:
                return CachedIcons.compareValues(Long.valueOf(((RRWebEvent) obj).timestamp), Long.valueOf(((RRWebEvent) obj2).timestamp));
            case 18:
                // Natural ordering; both elements must be mutually Comparable or this throws.
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 19:
                // Ascending by the Integer key of map entries.
                return CachedIcons.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 20:
                return CachedIcons.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 21:
                // Ascending by score.
                return CachedIcons.compareValues(Float.valueOf(((ScoredItem) obj).score), Float.valueOf(((ScoredItem) obj2).score));
            case 22:
                // Ascending by rank.
                return CachedIcons.compareValues(Integer.valueOf(((RankedItem) obj).rank), Integer.valueOf(((RankedItem) obj2).rank));
            case 23:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 24:
                // Ascending by event start time.
                return CachedIcons.compareValues(Long.valueOf(((CalendarEvent) obj).startTime), Long.valueOf(((CalendarEvent) obj2).startTime));
            default:
                // Subtracts obj's key length from obj2's, so longer keys sort first and equal
                // lengths tie. Example: lengths 3 and 7 give 4, placing the 7-character key ahead.
                return ((String) ((Map.Entry) obj2).getKey()).length() - ((String) ((Map.Entry) obj).getKey()).length();
        }
    }
}
