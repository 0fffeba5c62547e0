/*
 * Continuation object for SettingsViewModel.refreshUserInfo: on each resumption it stores the
 * delivered value in result and calls refreshUserInfo again with itself, returning whatever that
 * call returns.
 */
package app.obvilia;

public final class SuspendContinuationF extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final /* synthetic */ SettingsViewModel this$0;

    public SuspendContinuationF(SettingsViewModel settingsViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation2) {
        // The caller's continuation becomes the completion of this ContinuationImpl.
        super(continuation2);
        this.this$0 = settingsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return SettingsViewModel.refreshUserInfo(this.this$0, this);
    }
}
