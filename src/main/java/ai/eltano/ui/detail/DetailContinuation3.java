/*
 * Continuation object for DetailViewModel.loadCardDetail: on resumption it stores the incoming
 * result, sets the sign bit of suspendFlags and calls loadCardDetail(0, this), handing itself back
 * to that method.
 */
package ai.eltano.ui.detail;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DetailContinuation3 extends ContinuationImpl {
    public final DetailViewModel owner;

    public Object result;
    public int suspendFlags;

    public DetailContinuation3(DetailViewModel detailViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = detailViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return owner.loadCardDetail(0, this);
    }
}
