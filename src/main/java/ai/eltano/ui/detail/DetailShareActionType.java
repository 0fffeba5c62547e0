/*
 * Two detail share actions; getEntries returns one list built from values() at class load, in
 * declaration order.
 */
package ai.eltano.ui.detail;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/** Action in the detail share sheet. */
enum DetailShareActionType {
    CopyLink,
    ShareTo;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
