/*
 * Orders TimedEntry objects by ascending timestamp. Equal timestamps compare as 0, and
 * non-TimedEntry arguments throw ClassCastException.
 */
package app.cards2;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((TimedEntry) obj).timestamp, ((TimedEntry) obj2).timestamp);
    }
}
