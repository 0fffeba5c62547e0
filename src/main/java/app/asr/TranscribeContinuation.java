/*
 * Suspension frame for LocalSherpaEngine.transcribe_hUnOzRk. The constructor accepts any
 * Continuation, and on resume the frame re-enters the transcription with null arguments.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import numeric.ResultBox;

public final class TranscribeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LocalSherpaEngine this$0;

    public TranscribeContinuation(LocalSherpaEngine localSherpaEngine, Continuation continuation) {
        super(continuation);
        this.this$0 = localSherpaEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is ORed in, so the step number in label is kept.
        this.label |= Integer.MIN_VALUE;
        Object objTranscribe = this.this$0.transcribe_hUnOzRk(null, null, null, null, null, this);
        // A suspension marker is returned unchanged; any other value goes through ResultBox.box.
        if (objTranscribe == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objTranscribe;
        }
        return ResultBox.box(objTranscribe);
    }
}
