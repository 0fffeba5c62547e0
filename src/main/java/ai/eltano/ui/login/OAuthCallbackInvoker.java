/*
 * Zero-argument callback that forwards to a report method on the activity chosen by kind: 0 for
 * cancelled, 1 for completed and any other value for failed. It returns that method's result.
 */
package ai.eltano.ui.login;

public final class OAuthCallbackInvoker implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final OAuthCallbackActivity activity;

    public OAuthCallbackInvoker(OAuthCallbackActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return activity.reportCancelled();
            case 1:
                return activity.reportCompleted();
            default:
                return activity.reportFailed();
        }
    }
}
