/*
 * Saved state for a suspended CardCreateService.processImageUpload call. The queue and savedInt
 * fields hold values across suspension and label marks the resume point. invokeSuspend records the
 * resumed value, then re-enters processImageUpload with null for the queue and this object.
 */
package ai.eltano.service;

import ai.eltano.websocket.model.CreateCardQueue;

public final class CardRetryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CreateCardQueue queue;
    public int savedInt;
    public Object result;
    public int label;
    public final CardCreateService service;

    public CardRetryContinuation(CardCreateService cardCreateService, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.service = cardCreateService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.service.processImageUpload(null, this);
    }
}
