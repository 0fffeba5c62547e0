/*
 * Runs one of four deferred actions chosen by kind, with first and second cast to the types that
 * kind expects. Kind 0 calls a two-argument function with a String and true. Kind 1 hands a
 * BlockState to the bridge's onBlockStateChange. Kind 2 sets header images on an editor with a
 * null callback, and any other kind sets footer images. An object of the wrong type for its kind
 * fails with ClassCastException when run.
 */
package ai.eltano.ui.markdown;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MarkdownDispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((kotlin.jvm.functions.Function2) this.first).invoke((String) this.second, Boolean.TRUE);
                return;
            case 1: {
                MarkdownJsBridge bridge = (MarkdownJsBridge) this.first;
                BlockState blockState = (BlockState) this.second;
                Function1 callback = bridge.onBlockStateChange;
                // With no listener registered, the block state is dropped.
                if (callback != null) {
                    callback.invoke(blockState);
                }
                return;
            }
            case 2: {
                MarkdownEditorWebView editor = (MarkdownEditorWebView) this.first;
                List images = (List) this.second;
                ts.c_2.a.b("MarkdownScreen: Calling setHeaderImagesWithURL after delay");
                editor.setHeaderImages(images, null);
                return;
            }
            default:
                ((MarkdownEditorWebView) this.first).setFooterImages((List) this.second);
                return;
        }
    }

    public MarkdownDispatchRunnable(int i, Object obj, Object obj2) {
        kind = i;
        first = obj;
        second = obj2;
    }
}
