/*
 * The two login methods a user can pick, with a cached EnumEntries list.
 */
package ai.eltano.ui.login;

public enum LoginEntryAction {
    Google,
    Email;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
