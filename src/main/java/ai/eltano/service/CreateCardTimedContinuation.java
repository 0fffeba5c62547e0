/*
 * Saved state for a suspended CardCreateService.deleteLocalFilesAfterDelay call. The queue field
 * keeps the CreateCardQueue across suspension and label marks the resume point. invokeSuspend
 * records the resumed value, then re-enters the call with null, a zero delay and this object.
 */
package ai.eltano.service;

import ai.eltano.websocket.model.CreateCardQueue;

public final class CreateCardTimedContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CreateCardQueue queue;
    public Object result;
    public int label;
    public final CardCreateService service;

    public CreateCardTimedContinuation(CardCreateService cardCreateService, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.service = cardCreateService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.service.deleteLocalFilesAfterDelay(null, 0L, this);
    }
}
