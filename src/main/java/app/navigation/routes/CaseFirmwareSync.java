/*
 * Coroutine body that starts a case firmware version check from saved values when restoring.
 * invoke builds a fresh copy through create, carrying the restore flag, view model and both
 * Compose states, then runs invokeSuspend on it. invokeSuspend reads the OTA phase from phaseState
 * and device info from deviceState, and falls back to strings stored in MmkvManager. It then
 * passes a serial number and firmware version to startVersionCheck. It completes without
 * suspending and returns Unit.INSTANCE.
 */
package app.navigation.routes;

import ai.eltano.bluetooth.core.model.PelvoRoInfoSend;

import ai.eltano.ui.case_device.CaseFirmwareState;
import ai.eltano.ui.case_device.CaseFirmwareViewModel;

import app.pelvoro.CaseUiState;

import app.util.MmkvManager;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class CaseFirmwareSync extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean restore;
    public final CaseFirmwareViewModel viewModel;
    public final MutableState phaseState;
    public final State deviceState;
    /**
     * Filled by create with the scope argument; an instance built directly by the constructor
     * leaves it null.
     */
    public Object scope;

    public CaseFirmwareSync(boolean restore, CaseFirmwareViewModel caseFirmwareViewModel, MutableState mutableState, State state, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.restore = restore;
        this.viewModel = caseFirmwareViewModel;
        this.phaseState = mutableState;
        this.deviceState = state;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        CaseFirmwareSync caseFirmwareSync = new CaseFirmwareSync(this.restore, this.viewModel, this.phaseState, this.deviceState, continuation);
        caseFirmwareSync.scope = obj;
        return caseFirmwareSync;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        return ((CaseFirmwareSync) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String firmwareVersion;
        MmkvManager mmkvManager = MmkvManager.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(obj);
        // A check starts only when restoring with the phase at IDLE; any other phase, or a false
        // restore flag, returns at once.
        if (this.restore && ((CaseFirmwareState) this.phaseState.getValue()).getPhase() == CaseFirmwareViewModel.CaseOtaPhase.IDLE) {
            Object snResult;
            // A throwing read becomes a Result failure and then null, so a storage error is
            // handled like a missing serial.
            try {
                snResult = mmkvManager.getString("case_last_device_sn");
            } catch (Throwable e) {
                snResult = kotlin.ResultKt.createFailure(e);
            }
            if (snResult instanceof kotlin.Result.Failure) {
                snResult = null;
            }
            String lastSn = (String) snResult;
            // Empty instead of null, so startVersionCheck always receives two non-null strings.
            if (lastSn == null) {
                lastSn = "";
            }
            PelvoRoInfoSend pelvoRoInfoSend = ((CaseUiState) this.deviceState.getValue()).getDeviceInfo();
            // Null device info and a null version both give an empty string, which the check below
            // treats as having no live value.
            if (pelvoRoInfoSend == null || (firmwareVersion = pelvoRoInfoSend.getFirmwareVersion()) == null) {
                firmwareVersion = "";
            }
            // Without a connected device, use the firmware version stored for the last case
            if (firmwareVersion.length() == 0) {
                Object firmwareResult;
                try {
                    firmwareResult = mmkvManager.getString("case_last_device_firmware");
                } catch (Throwable e) {
                    firmwareResult = kotlin.ResultKt.createFailure(e);
                }
                // Same failure-to-null handling as the serial read, so a run with nothing stored
                // and no device info passes two empty strings.
                firmwareVersion = (String) (firmwareResult instanceof kotlin.Result.Failure ? null : firmwareResult);
                if (firmwareVersion == null) {
                    firmwareVersion = "";
                }
            }
            this.viewModel.startVersionCheck(lastSn, firmwareVersion);
        }
        return Unit.INSTANCE;
    }
}
