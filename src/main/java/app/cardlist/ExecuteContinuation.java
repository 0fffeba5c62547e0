/*
 * Holds the suspension state of SpeechTokenViewModel.refreshToken: on resume it stores the result,
 * sets the sign bit of label and re-enters refreshToken with itself, so it continues from the
 * saved step.
 */
package app.cardlist;

public final class ExecuteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final SpeechTokenViewModel owner;

    public ExecuteContinuation(SpeechTokenViewModel owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override  // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= 0x80000000;
        return this.owner.refreshToken(null, this);
    }
}
