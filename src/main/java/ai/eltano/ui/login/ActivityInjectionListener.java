/*
 * Runs when the activity's context becomes available and injects dependencies into it through the
 * injector interface for its concrete type. The kind field picks the type: 0 casts to
 * OAuthCallbackActivity, and any other value casts to MainActivity. The activity's injected flag
 * makes a repeated callback do nothing.
 */
package ai.eltano.ui.login;

import ai.eltano.ui.MainActivity;
import ai.eltano.ui.MainActivity_GeneratedInjector;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

/** Performs the one-time Hilt injection for the wrapped activity. */
public final class ActivityInjectionListener implements OnContextAvailableListener {
    /**
     * Must match the activity's real class, since a mismatch fails with ClassCastException on the
     * cast inside onContextAvailable.
     */
    public final int kind;
    public final ComponentActivity activity;

    public ActivityInjectionListener(ComponentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        switch (kind) {
            case 0:
                {
                    OAuthCallbackActivity callbackActivity = (OAuthCallbackActivity) this.activity;
                    // In both branches the flag is set before the injector call, so only the first
                    // callback reaches it.
                    if (!callbackActivity.injected) {
                        callbackActivity.injected = true;
                        ((OAuthCallbackActivity_GeneratedInjector) callbackActivity.generatedComponent())
                                .injectOAuthCallbackActivity(callbackActivity);
                    }
                    return;
                }
            default:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    if (!mainActivity.injected) {
                        mainActivity.injected = true;
                        ((MainActivity_GeneratedInjector) mainActivity.generatedComponent()).injectMainActivity(mainActivity);
                    }
                    return;
                }
        }
    }
}
