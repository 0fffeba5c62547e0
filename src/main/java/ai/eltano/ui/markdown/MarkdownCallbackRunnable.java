/*
 * Delivers a text value to one of two MarkdownJsBridge callbacks when run. Kind 0 passes it to
 * onMarkdownChange, which stays registered. Any other kind passes it to onPlainText and then
 * clears that field.
 */
package ai.eltano.ui.markdown;

import kotlin.jvm.functions.Function1;

public final class MarkdownCallbackRunnable implements Runnable {
    public final int kind;
    public final MarkdownJsBridge owner;
    public final String text;

    @Override // java.lang.Runnable
    public final void run() {
        // A null callback is skipped, so the text is dropped if nothing is registered.
        switch (kind) {
            case 0: {
                Function1 handler = owner.onMarkdownChange;
                if (handler != null) {
                    handler.invoke(text);
                }
                return;
            }
            default: {
                MarkdownJsBridge bridge = owner;
                Function1 callback = bridge.onPlainText;
                if (callback != null) {
                    callback.invoke(text);
                }
                // One-shot callback.
                bridge.onPlainText = null;
                return;
            }
        }
    }

    /**
     * Arguments come in the order (bridge, text, kind), not in field order.
     */
    public MarkdownCallbackRunnable(MarkdownJsBridge markdownJsBridge, String str, int i) {
        kind = i;
        owner = markdownJsBridge;
        text = str;
    }
}
