/*
 * Saved state for a suspended CardCreateService.processDiscussUpload call. The queue field and the
 * two nullable Long timestamps hold values across suspension, and label marks the resume point.
 * invokeSuspend records the resumed value, then re-enters processDiscussUpload with null for the
 * queue and this object.
 */
package ai.eltano.service;

import ai.eltano.websocket.model.CreateCardQueue;

public final class LongTimestampContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public CreateCardQueue queue;
    public Long firstTimestamp;
    public Long secondTimestamp;
    public Object result;
    public int label;
    public final CardCreateService service;

    public LongTimestampContinuation(CardCreateService cardCreateService, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.service = cardCreateService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.service.processDiscussUpload(null, this);
    }
}
