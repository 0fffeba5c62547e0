/*
 * A coroutine body that reconciles the app's recording flags with a RecordState reported by the
 * device. Outside SCRIBE mode it logs and stops. Otherwise it compares the manager's isRecording
 * and isPaused values with the given state. If the app is not recording, it reports through
 * onError; while recording, it sets isPaused to match PAUSED or RECORDING. Any exception is logged
 * and sent to the monitor client, and every path returns Unit without suspending.
 */
package ai.eltano.utils;

import ai.eltano.R;
import ai.eltano.bluetooth.core.model.RecordState;

import android.content.Context;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class ScribeStateSync extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SpeechRecordingManager manager;
    public final RecordState state;

    public ScribeStateSync(SpeechRecordingManager manager, RecordState state, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
        this.state = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Each call makes a fresh instance with the same manager and state; the scope value is
        // ignored.
        return new ScribeStateSync(manager, state, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a new instance and runs it straight to completion, with Unit as the resume value.
        return ((ScribeStateSync) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        SpeechRecordingManager manager = this.manager;
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(result);
        Exception error;
        boolean booleanValue;
        try {
            // Only the scribe mode keeps the app state in step with the pen
            if (manager.getCurrentRecordingMode() != SpeechRecordingManager.RecordingMode.SCRIBE) {
                ts.c_2.a.b("\u5f53\u524d\u5f55\u97f3\u6a21\u5f0f\u662f " + String.valueOf(manager.getCurrentRecordingMode())
                        + "\uff0c\u4e0d\u9700\u8981\u540c\u6b65\u5f55\u97f3\u7b14\u72b6\u6001");
                return unit;
            }
            // isRecording is read once here for the first decision; the later checks read it
            // again.
            booleanValue = ((Boolean) manager.get_isRecording().getValue()).booleanValue();
        } catch (Exception caught) {
            // A failure while reading the mode or the flag is logged and reported under the
            // process_scribe_state_sync action, and the sync then ends.
            error = caught;
            ts.c_2.a.d(error, "\u5904\u7406\u5f55\u97f3\u7b14\u72b6\u6001\u540c\u6b65\u65f6\u53d1\u751f\u5f02\u5e38");
            ad.l_2.y("action", "process_scribe_state_sync", manager.getMonitorClient(), error, "speech.recording");
            return unit;
        }
        RecordState state = this.state;
        try {
            // App not recording: whatever state the device reports, no flag is changed. The user
            // is only told, through onError, when an onError handler is set.
            if (!booleanValue) {
                ts.c_2.a.b("\u68c0\u6d4b\u5230\u72b6\u6001\u4e0d\u4e00\u81f4\uff1aAPP\u8ba4\u4e3a\u672a\u5f55\u97f3\uff0c\u8bbe\u5907\u5904\u4e8e"
                        + state + "\u72b6\u6001");
                Function1 onError = manager.getOnError();
                if (onError != null) {
                    Context context = manager.getContext();
                    String message;
                    // The string resource is used when a context exists and getString returns
                    // non-null; otherwise the inline default message is used.
                    if (context == null || (message = context.getString(R.string.scribe_state_inconsistent)) == null) {
                        message = "\u68c0\u6d4b\u5230\u5f55\u97f3\u7b14\u6b63\u5728\u5f55\u97f3\uff0c\u4f46APP\u72b6\u6001\u4e0d\u4e00\u81f4\u3002\u8bf7\u91cd\u65b0\u5f00\u59cb\u5f55\u97f3\u6216\u505c\u6b62\u8bbe\u5907\u4e0a\u7684\u5f55\u97f3\u3002";
                    }
                    onError.invoke(message);
                }
                return unit;
            }
            // App recording and not paused while the device reports PAUSED: isPaused becomes true.
            // Because isRecording is re-read here, a change since the first read is honoured.
            if (((Boolean) manager.get_isRecording().getValue()).booleanValue() && state == RecordState.PAUSED && !((Boolean) manager.get_isPaused().getValue()).booleanValue()) {
                ts.a_2 logger = ts.c_2.a;
                logger.b("\u68c0\u6d4b\u5230\u72b6\u6001\u4e0d\u4e00\u81f4\uff1aAPP\u8ba4\u4e3a\u6b63\u5728\u5f55\u97f3\uff0c\u8bbe\u5907\u5df2\u6682\u505c");
                manager.get_isPaused().setValue(Boolean.TRUE);
                logger.b("\u5df2\u540c\u6b65APP\u72b6\u6001\u4e3a\u6682\u505c");
                return unit;
            }
            // The reverse case: device RECORDING while the app is paused clears isPaused. Any
            // other combination, including matching states, leaves the flags untouched.
            if (((Boolean) manager.get_isRecording().getValue()).booleanValue() && state == RecordState.RECORDING && ((Boolean) manager.get_isPaused().getValue()).booleanValue()) {
                ts.a_2 logger = ts.c_2.a;
                logger.b("\u68c0\u6d4b\u5230\u72b6\u6001\u4e0d\u4e00\u81f4\uff1aAPP\u8ba4\u4e3a\u5df2\u6682\u505c\uff0c\u8bbe\u5907\u6b63\u5728\u5f55\u97f3");
                manager.get_isPaused().setValue(Boolean.FALSE);
                logger.b("\u5df2\u540c\u6b65APP\u72b6\u6001\u4e3a\u5f55\u97f3\u4e2d");
            }
            return unit;
        } catch (Exception caught) {
            error = caught;
        }
        // Reached only when the reconciliation block throws; the error is logged and reported the
        // same way as in the first catch.
        ts.c_2.a.d(error, "\u5904\u7406\u5f55\u97f3\u7b14\u72b6\u6001\u540c\u6b65\u65f6\u53d1\u751f\u5f02\u5e38");
        ad.l_2.y("action", "process_scribe_state_sync", manager.getMonitorClient(), error, "speech.recording");
        return unit;
    }
}
