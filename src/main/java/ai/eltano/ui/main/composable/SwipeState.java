package ai.eltano.ui.main.composable;

/**
 * Only two states exist, so any value that is not Closed is Open.
 */
enum SwipeState {
    Closed,
    Open;

    private static final ol.a_2 $ENTRIES = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return $ENTRIES;
    }
}
