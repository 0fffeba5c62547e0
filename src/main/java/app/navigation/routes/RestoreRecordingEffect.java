/*
 * Coroutine bodies that ask the recording view model to restore recording data when the captured
 * recording flag holder is true. Both variants make the same check and the same call and differ
 * only in the message they log; when the flag is false they do nothing. create makes a fresh
 * instance with the same view model, holder and variant, and invoke runs its body once without
 * suspending.
 */
package app.navigation.routes;

import app.cardlist.RecordingViewModel;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import state.SharedState;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class RestoreRecordingEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Read when the body runs, not when the instance is created, so each run sees the current
     * recording flag.
     */
    public final MutableState $isRecordingFlow;
    public final int variant;
    /**
     * Holds the RecordingViewModel that receives the restore call.
     */
    public final RecordingViewModel this_composable;

    public RestoreRecordingEffect(RecordingViewModel recordingViewModel, MutableState mutableState, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.this_composable = recordingViewModel;
        this.$isRecordingFlow = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new RestoreRecordingEffect(this.this_composable, this.$isRecordingFlow, continuation, 0);
            default:
                return new RestoreRecordingEffect(this.this_composable, this.$isRecordingFlow, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (this.variant) {
            case 0: {
                // The body runs on the fresh copy made by create and finishes within this call.
                RestoreRecordingEffect effect = (RestoreRecordingEffect) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                effect.invokeSuspend(unit);
                return unit;
            }
            default: {
                RestoreRecordingEffect effect = (RestoreRecordingEffect) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                effect.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object object) {
        Unit unit;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.variant) {
            case 0:
                j4_2.L(object);
                // A false flag returns Unit right away without logging or restoring.
                if(!((Boolean)this.$isRecordingFlow.getValue()).booleanValue()) {
                    unit = Unit.INSTANCE;
                }
                else {
                    // Logging comes before the restore call, so the message is written even if
                    // restoring throws.
                    SharedState.DEFAULT_KEY.log("RecordScreen显示，检测到正在录音，恢复录音数据");
                    this.this_composable.restoreRecordingIfActive();
                    unit = Unit.INSTANCE;
                }
                break;
            // Variant 1, and any value other than 0, repeats the same check and restore with a
            // different log message.
            default:
                j4_2.L(object);
                if(!((Boolean)this.$isRecordingFlow.getValue()).booleanValue()) {
                    unit = Unit.INSTANCE;
                }
                else {
                    SharedState.DEFAULT_KEY.log("检测到录音状态变化，正在录音，尝试恢复数据");
                    // Only reached while the flag holder reads true at this moment.
                    this.this_composable.restoreRecordingIfActive();
                    unit = Unit.INSTANCE;
                }
                break;
        }
        return unit;
    }
}
