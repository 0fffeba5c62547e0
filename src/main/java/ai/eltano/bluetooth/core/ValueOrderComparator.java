/*
 * Orders FileMeta objects by ascending file id. Both values of kind run the same comparison.
 */
package ai.eltano.bluetooth.core;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class ValueOrderComparator implements Comparator {
    public final int kind;

    public ValueOrderComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        switch (this.kind) {
            case 0:
                // compareValues puts a null id before any non-null one and treats two nulls as
                // equal. Arguments that are not FileMeta throw ClassCastException.
                return ComparisonsKt.compareValues(((FileMeta) t).getFileId(), ((FileMeta) t2).getFileId());
            default:
                return ComparisonsKt.compareValues(((FileMeta) t).getFileId(), ((FileMeta) t2).getFileId());
        }
    }
}
