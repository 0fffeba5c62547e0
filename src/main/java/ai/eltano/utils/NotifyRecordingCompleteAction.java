/*
 * Coroutine block that passes a finished recording's file and its start and end times to the
 * manager's microphone callback, but only when isMicrophone is set, and then to the scribe
 * callback passed in. create copies every captured field into a new instance for each run, and
 * invoke runs that instance once with Unit. The block never suspends; its result is Unit when a
 * scribe callback exists and null otherwise.
 */
package ai.eltano.utils;

import com.google.android.gms.internal.measurement.j4_2;

import java.io.File;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

// Coroutine body that hands a finished recording to the microphone and scribe callbacks
public final class NotifyRecordingCompleteAction extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean isMicrophone;
    public final SpeechRecordingManager manager;
    public final File file;
    public final long startMs;
    public final long endMs;
    public final kotlin.jvm.functions.Function4 onScribeComplete;
    public NotifyRecordingCompleteAction(boolean isMicrophone, SpeechRecordingManager manager, File file, long startMs, long endMs, kotlin.jvm.functions.Function4 onScribeComplete, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.isMicrophone = isMicrophone;
        this.manager = manager;
        this.file = file;
        this.startMs = startMs;
        this.endMs = endMs;
        this.onScribeComplete = onScribeComplete;
    }
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new NotifyRecordingCompleteAction(isMicrophone, manager, file, startMs, endMs, onScribeComplete, completion);
    }
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((NotifyRecordingCompleteAction) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutine_suspended;
        coroutine_suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(result);
        if (this.isMicrophone) {
            // Read from the manager when the block runs, not when it was built, so the currently
            // registered callback is used; a null callback is skipped.
            Function3 callback = manager.getOnMicRecordingComplete();
            if (callback != null) {
                callback.invoke(this.file, new Long(this.startMs), new Long(this.endMs));
            }
        }
        kotlin.jvm.functions.Function4 scribeCallback = this.onScribeComplete;
        if (scribeCallback != null) {
            // The scribe callback gets the same file and times as the microphone callback, with
            // null as its fourth argument.
            scribeCallback.invoke(this.file, new Long(this.startMs), new Long(this.endMs), null);
            return kotlin.Unit.INSTANCE;
        }
        // With no scribe callback the block returns null instead of Unit, whether or not the
        // microphone callback ran.
        return null;
    }
}
