package ai.eltano.ui.login;

/**
 * Pending entry choice; LoginEntryCoroutine handles both values and then clears it.
 */
enum LoginEntryAction {
    Google,
    Email;

    private static final ol.a_2 $ENTRIES = a.b_2.l(values());

    public static ol.a_2 getEntries() {
        return $ENTRIES;
    }
}
