/*
 * Coroutine body with two variants chosen by constructor. Variant 0 (State first) clears
 * detailHandler.pendingSelection when the observed state holds a non-null String. Variant 1
 * (DetailHandler first) casts the state's value to AudioMenuState and does nothing else. invoke
 * builds a fresh instance through create and runs its invokeSuspend at once, and both branches
 * return Unit.
 */
package app.cardlist;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

public final class GetCardDetailContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Fixed at 0 or 1 by the constructor used. The two constructors differ only in the order of
     * their State and DetailHandler parameters.
     */
    public final int variant;
    public final androidx.compose.runtime.State $currentCard;
    public final DetailHandler detailHandler;

    public GetCardDetailContinuation(androidx.compose.runtime.State currentCard, DetailHandler detailHandler, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.variant = 0;
        this.$currentCard = currentCard;
        this.detailHandler = detailHandler;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // create keeps the variant by calling the constructor with the matching argument order.
        // Swapping that order would switch the copy to the other branch.
        switch (this.variant) {
            case 0:
                return new GetCardDetailContinuation(this.$currentCard, this.detailHandler, continuation);
            default:
                return new GetCardDetailContinuation(this.detailHandler, this.$currentCard, continuation);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope coroutineScope = (CoroutineScope) p1;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p2;
        int i = this.variant;
        // Each call runs a new instance, so nothing carries over between invocations. The
        // invokeSuspend result is dropped and Unit returned.
        switch (i) {
            case 0:
                ((GetCardDetailContinuation) create(coroutineScope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            default:
                ((GetCardDetailContinuation) create(coroutineScope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.State currentCard = this.$currentCard;
        DetailHandler detailHandler = this.detailHandler;
        switch (i) {
            case 0: {
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // Only null is tested: any non-null String clears the pending selection, and a
                // value that is not a String throws ClassCastException.
                if (((String) currentCard.getValue()) != null) {
                    detailHandler.pendingSelection.setValue(null);
                }
                return unit;
            }
            default: {
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // The cast still runs, so a value that is neither null nor an AudioMenuState
                // throws ClassCastException here.
                AudioMenuState audioMenuState = (AudioMenuState) currentCard.getValue();
                return unit;
            }
        }
    }

    /**
     * Taking DetailHandler first is what selects variant 1.
     */
    public GetCardDetailContinuation(DetailHandler detailHandler, androidx.compose.runtime.State currentCard, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.variant = 1;
        this.detailHandler = detailHandler;
        this.$currentCard = currentCard;
    }
}
