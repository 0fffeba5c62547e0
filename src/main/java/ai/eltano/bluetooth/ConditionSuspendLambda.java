/*
 * Packs ten two-argument suspend bodies into one class, selected by labelIndex. A caller passes a
 * value and a continuation to invoke. Invoke calls create to build a fresh instance with the same
 * index holding that value, then runs invokeSuspend on it straight away. That call returns a
 * Boolean test of the value or, for index 4, logs it and returns Unit. No body suspends, so each
 * call finishes synchronously. Indices 1 and 6 run the same test, as do 2 and 7.
 */
package ai.eltano.bluetooth;

import ai.eltano.ui.discuss.DiscussEntry;

import android.util.Log;

import com.google.android.gms.internal.measurement.ResultKt;

import lifecycle.LifecycleState;

import app.bluetooth.BleEvent;

import app.bluetooth.DeviceInfoReceived;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import coroutinesinternal.SuspendLambda;

import datastore.DataStoreEmpty;

import datastore.DataStoreState;

import kotlincore.Pair;

import kotlin.Unit;

import ai.eltano.utils.DownloadState;

import ai.eltano.utils.FirmwareUpdateState;

import functions.Function2;

public final class ConditionSuspendLambda extends SuspendLambda implements Function2 {
    /**
     * The argument captured by create; invokeSuspend casts it to the type its labelIndex expects.
     */
    public Object value;
    // Selects which lambda body this instance runs
    public final int labelIndex;

    /**
     * arity goes to SuspendLambda; create always passes 2, counting the value and the
     * continuation.
     */
    public ConditionSuspendLambda(int arity, int labelIndex, Continuation continuation) {
        super(arity, continuation);
        this.labelIndex = labelIndex;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each branch copies its own index into the new instance, so the copy takes the same
        // branch in invokeSuspend. Any index outside 0 to 8 falls to default and becomes 9.
        switch (this.labelIndex) {
            case 0:
                ConditionSuspendLambda ConditionalSuspendLambda = new ConditionSuspendLambda(2, 0, continuation);
                ConditionalSuspendLambda.value = obj;
                return ConditionalSuspendLambda;
            case 1:
                ConditionSuspendLambda ConditionalSuspendLambda2 = new ConditionSuspendLambda(2, 1, continuation);
                ConditionalSuspendLambda2.value = obj;
                return ConditionalSuspendLambda2;
            case 2:
                ConditionSuspendLambda ConditionalSuspendLambda3 = new ConditionSuspendLambda(2, 2, continuation);
                ConditionalSuspendLambda3.value = obj;
                return ConditionalSuspendLambda3;
            case 3:
                ConditionSuspendLambda ConditionalSuspendLambda4 = new ConditionSuspendLambda(2, 3, continuation);
                ConditionalSuspendLambda4.value = obj;
                return ConditionalSuspendLambda4;
            case 4:
                ConditionSuspendLambda ConditionalSuspendLambda5 = new ConditionSuspendLambda(2, 4, continuation);
                ConditionalSuspendLambda5.value = obj;
                return ConditionalSuspendLambda5;
            case 5:
                ConditionSuspendLambda ConditionalSuspendLambda6 = new ConditionSuspendLambda(2, 5, continuation);
                ConditionalSuspendLambda6.value = obj;
                return ConditionalSuspendLambda6;
            case 6:
                ConditionSuspendLambda ConditionalSuspendLambda7 = new ConditionSuspendLambda(2, 6, continuation);
                ConditionalSuspendLambda7.value = obj;
                return ConditionalSuspendLambda7;
            case 7:
                ConditionSuspendLambda ConditionalSuspendLambda8 = new ConditionSuspendLambda(2, 7, continuation);
                ConditionalSuspendLambda8.value = obj;
                return ConditionalSuspendLambda8;
            case 8:
                ConditionSuspendLambda ConditionalSuspendLambda9 = new ConditionSuspendLambda(2, 8, continuation);
                ConditionalSuspendLambda9.value = obj;
                return ConditionalSuspendLambda9;
            default:
                ConditionSuspendLambda ConditionalSuspendLambda10 = new ConditionSuspendLambda(2, 9, continuation);
                ConditionalSuspendLambda10.value = obj;
                return ConditionalSuspendLambda10;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts obj to the type the branch expects, so a wrong argument type throws
        // ClassCastException here before any test runs.
        switch (this.labelIndex) {
            case 0:
                return ((ConditionSuspendLambda) create((ScribeDeviceState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ConditionSuspendLambda) create((FirmwareUpdateState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ConditionSuspendLambda) create((DownloadState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((ConditionSuspendLambda) create((LifecycleState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 4:
                // Returns Unit itself rather than the body's result; the body also returns Unit,
                // so the value is the same.
                ConditionSuspendLambda create5 = (ConditionSuspendLambda) create((String) obj, (Continuation) obj2);
                Unit unit5 = Unit.INSTANCE;
                create5.invokeSuspend(unit5);
                return unit5;
            case 5:
                return ((ConditionSuspendLambda) create((DataStoreState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((ConditionSuspendLambda) create((FirmwareUpdateState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((ConditionSuspendLambda) create((DownloadState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((ConditionSuspendLambda) create((BleEvent) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ConditionSuspendLambda) create((Pair) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.labelIndex) {
            case 0:
                ScribeDeviceState scribeDeviceState = (ScribeDeviceState) this.value;
                CoroutineSingletons noCoroutine = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // True only when the device state is IDLE; every other state, including UNKNOWN
                // and DISCONNECTED, gives false.
                return Boolean.valueOf(scribeDeviceState == ScribeDeviceState.IDLE);
            case 1:
                FirmwareUpdateState firmwareUpdateState = (FirmwareUpdateState) this.value;
                CoroutineSingletons noCoroutine2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // True once no firmware update is loading.
                return Boolean.valueOf(!firmwareUpdateState.isLoading);
            case 2:
                DownloadState downloadState = (DownloadState) this.value;
                CoroutineSingletons noCoroutine3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // True once the download has either a local file path or an error; with both null
                // it gives false.
                return Boolean.valueOf(downloadState.localFilePath != null || downloadState.error != null);
            case 3:
                CoroutineSingletons noCoroutine4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Identity comparison with the ShutDown constant.
                return Boolean.valueOf((LifecycleState) this.value == LifecycleState.ShutDown);
            case 4:
                CoroutineSingletons noCoroutine5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Logs the received string as a remote config fetch error; this is the only branch
                // that returns no Boolean.
                Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + ((String) this.value));
                return Unit.INSTANCE;
            case 5:
                CoroutineSingletons noCoroutine6 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // True for any state other than DataStoreEmpty; a null value also gives true,
                // since instanceof is false for null.
                return Boolean.valueOf(!(((DataStoreState) this.value) instanceof DataStoreEmpty));
            case 6:
                FirmwareUpdateState firmwareUpdateState2 = (FirmwareUpdateState) this.value;
                CoroutineSingletons noCoroutine7 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Same test as branch 1.
                return Boolean.valueOf(!firmwareUpdateState2.isLoading);
            case 7:
                DownloadState downloadState2 = (DownloadState) this.value;
                CoroutineSingletons noCoroutine8 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Same test as branch 2.
                return Boolean.valueOf(downloadState2.localFilePath != null || downloadState2.error != null);
            case 8:
                BleEvent bleEvent = (BleEvent) this.value;
                CoroutineSingletons noCoroutine9 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // True only for DeviceInfoReceived events; a null event gives false.
                return Boolean.valueOf(bleEvent instanceof DeviceInfoReceived);
            default:
                Pair pair = (Pair) this.value;
                CoroutineSingletons noCoroutine10 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // pair.first may be null, but pair.second must be a non-null Boolean or unboxing
                // throws.
                DiscussEntry discussEntry = (DiscussEntry) pair.first;
                boolean booleanValue = ((Boolean) pair.second).booleanValue();
                // True if the entry has a thread id or the flag is false. Example: null entry and
                // flag true gives false; null entry and flag false gives true; an entry with a
                // thread id gives true whatever the flag.
                return Boolean.valueOf((discussEntry != null ? discussEntry.getThreadId() : null) != null || !booleanValue);
        }
    }
}
