package ai.eltano.ui.markdown;


/**
 * One Runnable for several posted tasks. Kind 0 resets a stuck update, kind 1 requests block
 * state, and any other kind runs a footer action.
 */
public final class MarkdownDelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                MarkdownEditorWebView editor = (MarkdownEditorWebView) obj;
                // An update that never finished falls back to READY.
                if (editor.state == MarkdownEditorWebView.State.UPDATING) {
                    editor.state = MarkdownEditorWebView.State.READY;
                    ts.c_2.a.b("State reset to READY after delay.");
                }
                return;
            }
            // Callback 29 is the handler for the block-state result.
            case 1:
                // Posted once the page is READY: the state then comes back as a 'blockStateChanged'
                // message to the bridge, and this callback is not called.
                ((MarkdownEditorWebView) obj).getBlockState(blockState -> kotlin.Unit.INSTANCE);
                return;
            default:
                ((kotlin.jvm.functions.Function0) obj).invoke();
                return;
        }
    }

    public MarkdownDelayedRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
