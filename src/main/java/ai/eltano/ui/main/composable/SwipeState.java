/*
 * Two swipe positions, Closed and Open; getEntries returns both in declaration order.
 */
package ai.eltano.ui.main.composable;

public enum SwipeState {
    Closed,
    Open;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
