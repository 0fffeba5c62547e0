/*
 * Adapts a no-argument function to a ValueCallback<String>. The received string is ignored, and
 * the function runs if it is not null.
 */
package ai.eltano.ui.markdown;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback<String> {
    public final kotlin.jvm.functions.Function0 callback;

    public ScriptResultCallback(kotlin.jvm.functions.Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(String s) {
        kotlin.jvm.functions.Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
