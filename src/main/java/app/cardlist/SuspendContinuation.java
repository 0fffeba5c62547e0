/*
 * Holds resume state for one suspended handleCardResponse call on a given view model: on
 * resumption invokeSuspend stores the delivered value in result, sets the top bit of label, and
 * calls handleCardResponse again with null and this object.
 */
package app.cardlist;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

// Continuation state for CardCreationViewModel.handleCardResponse.
public final class SuspendContinuation extends ContinuationImpl
{

    public List items;

    public Object result;

    public int label;

    public final CardCreationViewModel owner;

    public SuspendContinuation(CardCreationViewModel cardCreationViewModel, Continuation continuation)
    {
        super(continuation);
        this.owner = cardCreationViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as resumed
        this.label |= Integer.MIN_VALUE;
        return CardCreationViewModel.handleCardResponse(this.owner, null, this);
    }
}
