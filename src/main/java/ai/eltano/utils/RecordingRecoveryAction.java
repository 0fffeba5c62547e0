/*
 * Coroutine block tied to one file id, with its job picked by mode. Mode 0 reports the end of that
 * file to the manager's data sink with the reason "file_valid". Any other mode checks the file id
 * against the manager's current scribe file id. On a match it resumes recording state: the pause
 * flag, the start time, the timer and the service notification. On no match it changes no state
 * and only passes on a message. create copies mode, manager and file id, so each new instance runs
 * the same branch.
 */
package ai.eltano.utils;

import ai.eltano.R;
import ai.eltano.bluetooth.core.recording.RecordingDataSink;

import android.content.Context;

import com.google.android.gms.internal.measurement.j4_2;
import kotlinx.coroutines.CoroutineScope;

// Coroutine body for a recording event: mode 0 ends the data sink, any other mode syncs the recovered recording state
public final class RecordingRecoveryAction extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final long fileId;
    public final SpeechRecordingManager manager;
    public final int mode; // 0 = end data sink, otherwise sync recovery state
    /**
     * Mode is taken last, after the continuation, though it is the first field to be assigned.
     */
    public RecordingRecoveryAction(SpeechRecordingManager manager, long fileId, kotlin.coroutines.Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.manager = manager;
        this.fileId = fileId;
    }
    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Passing mode through keeps the copy on the same branch as this instance.
        return new RecordingRecoveryAction(manager, fileId, completion, mode);
    }
    @Override
    public final Object invoke(Object p1, Object p2) {
        // Both branches run a fresh instance from create once; modes other than 0 drop its result
        // and always return Unit, while mode 0 returns it, which is null when there is no data
        // sink.
        switch (mode) {
            case 1:
            default:
                RecordingRecoveryAction action = (RecordingRecoveryAction) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit u = kotlin.Unit.INSTANCE;
                action.invokeSuspend(u);
                return u;
            case 0:
                return ((RecordingRecoveryAction) create((CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }
    @Override
    public final Object invokeSuspend(Object result) {
        switch (mode) {
            case 1:
            default: {
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutine_suspended;
                coroutine_suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(result);
                // currentScribeFileId == fileId ?
                Long currentFileId = this.manager.currentScribeFileId;
                // Example: current id 42 with event id 42 resumes; current 42 with event 7 builds
                // a message naming both ids; no current id gives a message naming only the event
                // id.
                if (currentFileId != null && currentFileId.longValue() == this.fileId) {
                    // The paused flag is cleared first, then recordingStartTime is set to the
                    // current wall-clock time, so the new start time is in place when
                    // startRecordingTimer runs.
                    this.manager.get_isPaused().setValue(Boolean.FALSE);
                    this.manager.recordingStartTime = System.currentTimeMillis();
                    this.manager.startRecordingTimer();
                    Context ctx = this.manager.getContext();
                    // With no context the literal English label below is used instead of the
                    // string resource.
                    String recordingLabel = (ctx != null) ? ctx.getString(R.string.main_service_message_recording) : null;
                    if (recordingLabel == null) {
                        recordingLabel = "Recording...";
                    }
                    this.manager.updateServiceNotification(recordingLabel);
                    ts.c_2.a.b("\u2705 APP\u5df2\u540c\u6b65\u5f55\u97f3\u7b14\u7684\u6062\u590d\u72b6\u6001");
                } else {
                    // Re-reads the field: null means no scribe file is current, otherwise the
                    // current id differs from this event's id.
                    if (this.manager.currentScribeFileId == null) {
                        ts.c_2.a.b(ad.l_2.k("\u6536\u5230\u5f55\u97f3\u7b14\u6062\u590d\u4e8b\u4ef6\uff0c\u4f46APP\u5df2\u6e05\u7406\u72b6\u6001: fileId=", this.fileId));
                    } else {
                        StringBuilder sb = new StringBuilder("\u6536\u5230\u6062\u590d\u4e8b\u4ef6\u4f46fileId\u4e0d\u5339\u914d: \u671f\u671b ");
                        sb.append(this.manager.currentScribeFileId);
                        sb.append(", \u6536\u5230 ");
                        sb.append(this.fileId);
                        ts.c_2.a.j(sb.toString());
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 0: {
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutine_suspended2;
                coroutine_suspended2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(result);
                // Copying the sink to a local means the null check and onEnd act on the same
                // object.
                RecordingDataSink sink = this.manager.recordingDataSink;
                if (sink == null) {
                    // Without a sink nothing is reported and the block yields null.
                    return null;
                }
                sink.onEnd(this.fileId, "file_valid");
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
