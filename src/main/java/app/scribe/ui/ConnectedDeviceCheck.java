/*
 * Coroutine block that checks a scan screen state to decide where navigation goes. Kind 0 leaves
 * the page by popping the back stack when the state has no connected device, no selected device
 * and no bound device. Any other kind logs the connection state and opens the "eltano_device"
 * route when a device is connected or bound. Each invoke builds a fresh instance through create
 * and runs it to the end at once, because no branch suspends.
 */
package app.scribe.ui;

import kotlin.ResultKt;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import state.Logger2;
import state.SharedState;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import app.navigation.routes.NavActionsBuilder;

import androidx.navigation.NavController;

import kotlin.jvm.functions.Function2;

/**
 * 自动跳转到设备页
 */
public final class ConnectedDeviceCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 selects the pop-back check; every other value selects the branch that navigates to the
     * device page.
     */
    public final int kind;
    public final NavController device;
    /**
     * Holds a ScribeScanUiState; the casts in invokeSuspend fail if it holds anything else.
     */
    public final MutableState state;

    public ConnectedDeviceCheck(NavController device, MutableState state, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.device = device;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                NavController navController = this.device;
                MutableState mutableState = this.state;
                return new ConnectedDeviceCheck(navController, mutableState, continuation, 0);
            // Any kind other than 0 is copied as 1, which behaves the same because invokeSuspend
            // treats all non-zero kinds alike.
            default:
                NavController navController2 = this.device;
                MutableState mutableState2 = this.state;
                return new ConnectedDeviceCheck(navController2, mutableState2, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Building a new instance per call keeps separate launches from sharing one
                // continuation.
                return ((ConnectedDeviceCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ConnectedDeviceCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        NavController navController = this.device;
        MutableState mutableState = this.state;
        switch (i) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows a failure passed in as the resume value before any state is read.
                ResultKt.throwOnFailure(obj);
                // 既无已连接、已选择设备，也无绑定设备时返回上一页
                if (((ScribeScanUiState) mutableState.getValue()).getConnectedDevice() == null && ((ScribeScanUiState) mutableState.getValue()).getSelectedDevice() == null && !((ScribeScanUiState) mutableState.getValue()).getHasBoundDevice()) {
                    navController.popBackStack();
                }
                return unit;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // The selected device is not part of this check: only a live connection or a bound
                // device triggers the jump.
                boolean z = ((ScribeScanUiState) mutableState.getValue()).getConnectedDevice() != null || ((ScribeScanUiState) mutableState.getValue()).getHasBoundDevice();
                Logger2 logger = SharedState.DEFAULT_KEY;
                // Logs both inputs to the decision, including when no navigation follows.
                String str = "connectedDevice " + ((ScribeScanUiState) mutableState.getValue()).getConnectedDevice() + " " + ((ScribeScanUiState) mutableState.getValue()).getHasBoundDevice();
                logger.info(str);
                if (z) {
                    logger.info("扫描页: 根据状态跳转到设备页");
                    NavActionsBuilder navActionsBuilder = new NavActionsBuilder(6);
                    navController.navigate("eltano_device", (kotlin.jvm.functions.Function1) navActionsBuilder);
                }
                return unit;
        }
    }
}
