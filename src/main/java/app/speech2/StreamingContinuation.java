/*
 * Continuation that stores the resumed value and re-enters the session's startStreaming with
 * itself, so that suspending call can carry on from its saved label.
 */
package app.speech2;

import app.coroutine.Continuation2;

public final class StreamingContinuation extends Continuation2 {

    public Object result;
    public int label;
    public final GoogleSpeechStreamer session;

    public StreamingContinuation(GoogleSpeechStreamer session, Continuation2 continuation) {
        super(continuation);
        this.session = session;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.session.startStreaming(null, this);
    }
}
