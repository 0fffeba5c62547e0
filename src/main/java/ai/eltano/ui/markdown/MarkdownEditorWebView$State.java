/*
 * Lists the editor's load states. EditorPageClient moves LOADING to READY, and a delayed runnable
 * returns a stuck UPDATING to READY.
 */
package ai.eltano.ui.markdown;

import kotlin.enums.EnumEntries;

enum MarkdownEditorWebView$State {
    UNLOADED,
    LOADING,
    READY,
    UPDATING;

    /**
     * Built once from values() and returned by every getEntries call.
     */
    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
