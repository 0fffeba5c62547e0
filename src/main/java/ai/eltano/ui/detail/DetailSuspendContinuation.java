/*
 * Continuation object for DetailViewModel.refreshSpeakersForDialog: on resumption it keeps the
 * incoming value in result, sets the sign bit of suspendFlags and re-enters that method with
 * itself; first and second are not touched in this class.
 */
package ai.eltano.ui.detail;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DetailSuspendContinuation extends ContinuationImpl {
    public Object result;
    public final DetailViewModel owner;
    public int suspendFlags;
    public Integer first;
    public Integer second;

    public DetailSuspendContinuation(DetailViewModel detailViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = detailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return owner.refreshSpeakersForDialog(this);
    }
}
