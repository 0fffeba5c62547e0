/*
 * Retries the BLE handshake for a case during scanning, as a coroutine body built around
 * CaseScanViewModel and the device info being bound. With a logged-in user, it starts a handshake
 * on the view model's current case session, if there is one, passing the user id, 1 and the device
 * serial, then moves the scan step to BINDING. Without a user id it only shows the not-logged-in
 * error. Any exception is logged, reported to the monitor client under bluetooth.case_scan, and
 * shown as a handshake-failed error.
 */
package ai.eltano.ui.case_device;

import ai.eltano.R;
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend;
import ai.eltano.utils.UserSession;

import app.bluetooth.CaseBleSession;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import state.SharedState;

/**
 * 处理握手重试逻辑
 */
public final class HandshakeRetryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the scope given to create; on a directly constructed instance it stays null until
     * create copies it into a fresh one.
     */
    public Object scope;
    public final CaseScanViewModel viewModel;
    public final PelvoRoInfoSend deviceInfo;

    public HandshakeRetryCoroutine(CaseScanViewModel viewModel, PelvoRoInfoSend deviceInfo, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final Continuation create(Object scopeValue, Continuation continuation) {
        // Each start gets a new instance carrying the same view model and device info, so
        // instances are never shared between runs.
        HandshakeRetryCoroutine handshakeRetryCoroutine = new HandshakeRetryCoroutine(this.viewModel, this.deviceInfo, continuation);
        handshakeRetryCoroutine.scope = scopeValue;
        return handshakeRetryCoroutine;
    }

    @Override
    public final Object invoke(Object scopeValue, Object continuation) {
        // invoke runs the body at once and returns Unit whatever invokeSuspend returns; the body
        // has no suspension point.
        HandshakeRetryCoroutine handshakeRetryCoroutine = (HandshakeRetryCoroutine) create((CoroutineScope) scopeValue, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        handshakeRetryCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        CaseScanViewModel caseScanViewModel = this.viewModel;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        try {
            Integer currentUserId = UserSession.INSTANCE.getUserId();
            if (currentUserId != null) {
                int intValue = currentUserId;
                CaseBleSession session = caseScanViewModel.getCaseBluetoothManager().session;
                // With no session the handshake is skipped, yet the step below is still set to
                // BINDING.
                if (session != null) {
                    session.startHandshake(intValue, 1, this.deviceInfo.getSerialNumber());
                }
                MutableStateFlow stateFlow = caseScanViewModel.getMutableState();
                Object value;
                CaseScanUiState newState;
                // Compare-and-set loop: if another writer replaced the state between the read and
                // the set, the loop rereads and rebuilds. Only the scan step changes, and every
                // other field keeps the value from the newest state.
                do {
                    value = stateFlow.getValue();
                    CaseScanUiState currentState = (CaseScanUiState) value;
                    CaseScanViewModel.ScanStep bindingStep = CaseScanViewModel.ScanStep.BINDING;

                    newState = currentState.copy(bindingStep, currentState.getConnectionState(), currentState.getDiscoveredDevices(), currentState.getPromptDevice(), currentState.getSelectedDevice(), currentState.getConnectedDevice(), currentState.isConnecting(), currentState.getPelvoRoInfo(), currentState.getHasBoundDevice(), currentState.getErrorMessage(), currentState.getExistingServerDeviceId(), currentState.getBatteryPercent(), currentState.getChargeState(), currentState.isSilentScan(), currentState.isBluetoothOff(), currentState.isPairingLost(), currentState.getShowConnectFailedDialog(), currentState.getConnectFailedDevice());
                } while (!stateFlow.compareAndSet(value, newState));
            } else {
                caseScanViewModel.showError(caseScanViewModel.getString(R.string.upload_mgr_error_user_not_logged_in));
            }
        } catch (Exception e) {
            SharedState.DEFAULT_KEY.d((Throwable) e, "[CaseScan] 重试握手失败");
            app.monitoring.MonitorReportsKt.reportException("action", "handshake_retry", caseScanViewModel.getMonitorClient(), e, "bluetooth.case_scan");
            caseScanViewModel.showError(caseScanViewModel.getString(R.string.case_scan_handshake_failed));
        }
        return unit;
    }
}
