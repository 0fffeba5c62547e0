/*
 * Combine transform for three streams. Each call stores the latest firmware update state, download
 * state and OTA state in a new instance and returns them together as one Triple. It never
 * suspends, so the Triple comes straight back from invoke.
 */
package app.scribe.ui;

import ai.eltano.bluetooth.core.model.RtkOtaState;
import ai.eltano.utils.DownloadState;
import ai.eltano.utils.FirmwareUpdateState;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Triple;
import kotlin.Unit;

import kotlin.jvm.functions.Function4;

// 将三个状态组合为一个结果的函数
public final class OtaStateCombiner extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public FirmwareUpdateState deviceInfo;
    public DownloadState fileInfo;
    public RtkOtaState otaState;

    /**
     * The arity passed in is 4: the three values plus the continuation.
     */
    public OtaStateCombiner(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        FirmwareUpdateState deviceInfo = (FirmwareUpdateState) obj;
        DownloadState fileInfo = (DownloadState) obj2;
        RtkOtaState otaState = (RtkOtaState) obj3;
        Continuation continuation = (Continuation) obj4;
        // A fresh instance per call keeps the values of separate emissions apart when the
        // transform runs many times.
        OtaStateCombiner combiner = new OtaStateCombiner(4, continuation);
        combiner.deviceInfo = deviceInfo;
        combiner.fileInfo = fileInfo;
        combiner.otaState = otaState;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        FirmwareUpdateState firmwareUpdateState = this.deviceInfo;
        DownloadState downloadState = this.fileInfo;
        RtkOtaState rtkOtaState = this.otaState;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value; otherwise the three stored values, nulls included, go
        // into the Triple in argument order.
        ResultKt.throwOnFailure(obj);
        return new Triple(firmwareUpdateState, downloadState, rtkOtaState);
    }
}
