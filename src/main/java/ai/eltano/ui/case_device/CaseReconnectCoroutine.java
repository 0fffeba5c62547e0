/*
 * Effect body that asks CaseScanViewModel to reconnect the case when Bluetooth is on and the case
 * is not connected. drawPelvoRoScreen launches it keyed on the Bluetooth-off flag and rebuilds it
 * when that flag, the connection state or the model changes; create copies both captured values
 * into the new instance. invokeSuspend checks them once and returns without suspending.
 */
package ai.eltano.ui.case_device;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CaseReconnectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Bluetooth-off flag captured at creation; true suppresses autoConnect whatever the connection
     * state.
     */
    public final boolean $prevOff;
    public final CaseScanViewModel.CaseConnectionState $connectionState;
    public final CaseScanViewModel $model;

    public CaseReconnectCoroutine(boolean z, CaseScanViewModel.CaseConnectionState caseConnectionState, CaseScanViewModel caseScanViewModel, Continuation continuation) {
        super(2, continuation);
        this.$prevOff = z;
        this.$connectionState = caseConnectionState;
        this.$model = caseScanViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CaseReconnectCoroutine(this.$prevOff, this.$connectionState, this.$model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CaseReconnectCoroutine coroutine = (CaseReconnectCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L($result);
        // 蓝牙已开启且未处于"已连接"状态时才触发 autoConnect。
        if (!this.$prevOff && this.$connectionState != CaseScanViewModel.CaseConnectionState.CONNECTED) {
            // With Bluetooth on and the state DISCONNECTED, this effect and
            // CaseDisconnectCoroutine both reach autoConnect.
            this.$model.autoConnect();
        }
        return Unit.INSTANCE;
    }
}
