package ai.eltano.ui.markdown;

import android.webkit.ValueCallback;

/**
 * Ignores the script's result string and only signals completion. A null callback is tolerated.
 */
public final class ScriptResultCallback implements ValueCallback<String> {
    public final wl.a_2 callback;

    public ScriptResultCallback(wl.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(String s) {
        wl.a_2 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
