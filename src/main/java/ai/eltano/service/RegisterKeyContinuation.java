/*
 * Saved state for a suspended CardCreateService.registerKey call. The key field keeps the String
 * across suspension and label marks the resume point. invokeSuspend records the resumed value,
 * then re-enters registerKey with null for the key and this object.
 */
package ai.eltano.service;

public final class RegisterKeyContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public Object result;
    public int label;
    public final CardCreateService service;

    public RegisterKeyContinuation(CardCreateService cardCreateService, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.service = cardCreateService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit tells the suspend function to resume from its saved state
        this.label |= Integer.MIN_VALUE;
        return this.service.registerKey(null, this);
    }
}
