package ai.eltano.ui.markdown;

import enums.a_2;

/**
 * Lifecycle of the editor page; UPDATING falls back to READY on a timer.
 */
enum MarkdownEditorWebView$State {
    UNLOADED,
    LOADING,
    READY,
    UPDATING;

    private static final a_2 $ENTRIES = a.b_2.l(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
