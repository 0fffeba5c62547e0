package ai.eltano.ui.markdown;

import ai.eltano.ui.detail.SwitchLambda;

/**
 * Kind 0 passes text to the text-content handler. Any other kind delivers it to the pending
 * plain-text callback.
 */
public final class MarkdownCallbackRunnable implements Runnable {
    public final int kind;
    public final MarkdownJsBridge owner;
    public final String text;

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0: {
                TextContentHandler handler = owner.textContentHandler;
                if (handler != null) {
                    handler.invoke(text);
                }
                return;
            }
            default: {
                MarkdownJsBridge bridge = owner;
                // The field is cleared after every delivery, even when it was null, so a second
                // result with no new request is dropped.
                SwitchLambda callback = bridge.plainTextCallback;
                if (callback != null) {
                    callback.invoke(text);
                }
                // One-shot callback.
                bridge.plainTextCallback = null;
                return;
            }
        }
    }

    public MarkdownCallbackRunnable(MarkdownJsBridge markdownJsBridge, String str, int i) {
        kind = i;
        owner = markdownJsBridge;
        text = str;
    }
}
