/*
 * Suspension frame for LocalAsrManager.transcribe. Its public fields hold the values a suspended
 * call keeps, which are two ints, a File, a String, three callbacks and a Mutex, next to the
 * resumed result and the label. Each resume re-enters transcribe with this frame and returns
 * either the suspension marker or the boxed value.
 */
package app.asr;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.sync.Mutex;

import numeric.ResultBox;

public final class DownloadLockContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public File L$0;
    public String L$1;
    public Function0 L$2;
    public Function2 L$3;
    public Function1 L$4;
    public Mutex L$5;
    public Object result;
    public int label;
    public final LocalAsrManager this$0;

    public DownloadLockContinuation(LocalAsrManager localAsrManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = localAsrManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the sign bit, so the step number already in label is kept while the
        // frame is flagged.
        this.label |= Integer.MIN_VALUE;
        Object objTranscribe = this.this$0.transcribe(0, null, null, null, null, null, this);
        // The suspension marker goes back unchanged so the caller suspends too; any other value
        // passes through ResultBox.box.
        if (objTranscribe == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objTranscribe;
        }
        return ResultBox.box(objTranscribe);
    }
}
