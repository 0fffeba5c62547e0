/*
 * Runs one of six view-model actions, chosen by kind, when invoked as a Kotlin Function0. Kind 0
 * returns the bluetooth manager's request manager. Kind 1 restores the last device's serial,
 * firmware, model and address from MmkvManager into the view model. Kinds 2 and 3 switch USB
 * access on and off, and kind 4 and any other value switch factory mode on and off. Only kind 0
 * returns a value of its own; every other branch returns Unit.
 */
package app.scribe.ui;

import ai.eltano.bluetooth.core.model.DeviceInfoSend;
import ai.eltano.ui.component.ComponentHelper;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

import timber.log.Timber;

import app.util.MmkvManager;

public final class DeviceCacheAction implements Function0 {
    /**
     * Selects the branch in invoke. Every value other than 0 to 4 falls to the default branch, so
     * both 5 and -1 turn factory mode off.
     */
    public final int kind;
    public final DeviceViewModel viewModel;

    public DeviceCacheAction(DeviceViewModel deviceViewModel, int kind) {
        this.kind = kind;
        this.viewModel = deviceViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.viewModel.bluetoothManager.getRequestManager();
            case 1:
                DeviceViewModel deviceViewModel = this.viewModel;
                deviceViewModel.getClass();
                MmkvManager mmkvManager = MmkvManager.INSTANCE;
                Object serialResult;
                // The four cached reads follow one pattern. A throw goes through createFailure, any
                // Result.Failure becomes null, and null becomes an empty string. A failed key
                // never stops the next read.
                try {
                    serialResult = mmkvManager.getString("pen_last_device_sn");
                } catch (Throwable th) {
                    serialResult = kotlin.ResultKt.createFailure(th);
                }
                if (serialResult instanceof Result.Failure) {
                    serialResult = null;
                }
                String str = (String) serialResult;
                if (str == null) {
                    str = "";
                }
                Object firmwareResult;
                try {
                    firmwareResult = mmkvManager.getString("pen_last_device_firmware");
                } catch (Throwable th) {
                    firmwareResult = kotlin.ResultKt.createFailure(th);
                }
                if (firmwareResult instanceof Result.Failure) {
                    firmwareResult = null;
                }
                String firmware = (String) firmwareResult;
                if (firmware == null) {
                    firmware = "";
                }
                Object modelResult;
                try {
                    modelResult = mmkvManager.getString("pen_last_device_model");
                } catch (Throwable th) {
                    modelResult = kotlin.ResultKt.createFailure(th);
                }
                if (modelResult instanceof Result.Failure) {
                    modelResult = null;
                }
                String model = (String) modelResult;
                if (model == null) {
                    model = "";
                }
                Object addressResult;
                try {
                    addressResult = mmkvManager.getString("pen_last_device_address");
                } catch (Throwable th) {
                    addressResult = kotlin.ResultKt.createFailure(th);
                }
                if (addressResult instanceof Result.Failure) {
                    addressResult = null;
                }
                String address = (String) addressResult;
                if (address == null) {
                    address = "";
                }
                // A blank serial skips the whole update, even when firmware, model or address were
                // read. Any missing or failed read becomes an empty serial, so it takes this path
                // too, and uiState keeps whatever device info it already held.
                if (!StringsKt.isBlank(str)) {
                    deviceViewModel.serialNumber.setValue(str);
                    MutableStateFlow mutableStateFlow = deviceViewModel.uiState;
                    Object value;
                    // This is a read, copy and compare-and-set loop. The new state copies every
                    // field of the current one and replaces only the device info, built from
                    // model, serial, address, firmware and an empty last field. If another writer
                    // changes uiState between getValue and compareAndSet, the swap fails and the
                    // loop rebuilds from the newer value, so that concurrent update is not
                    // overwritten.
                    while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                            ((CaseUiState) value).copy(new DeviceInfoSend(model, str, address, firmware, ""), ((CaseUiState) value).getBatteryPercent(), ((CaseUiState) value).getChargeState(), ((CaseUiState) value).getHasBoundDevice(), ((CaseUiState) value).isShuttingDown(),
                            ((CaseUiState) value).isUnbinding(), ((CaseUiState) value).getShowThanksLetterDialog(), ((CaseUiState) value).getServerDevices(), ((CaseUiState) value).isLoadingDevices(), ((CaseUiState) value).getDeviceDisplayNameOverride(), ((CaseUiState) value).getError()))) {
                    }
                    // Logs the serial and firmware that were applied; model and address are not
                    // included in the message.
                    Timber.i(ComponentHelper.concat("设备信息从缓存加载: SN=", str, ", 固件版本=", firmware));
                } else {
                    // Warns and returns Unit, leaving both serialNumber and uiState untouched.
                    Timber.w("设备信息缓存为空，无法加载");
                }
                return Unit.INSTANCE;
            case 2:
                // Kinds 2 and 3 differ only in the flag passed to setUsbAccessEnabled, as do kind
                // 4 and the default with setFactoryModeEnabled.
                this.viewModel.setUsbAccessEnabled(true);
                return Unit.INSTANCE;
            case 3:
                this.viewModel.setUsbAccessEnabled(false);
                return Unit.INSTANCE;
            case 4:
                this.viewModel.setFactoryModeEnabled(true);
                return Unit.INSTANCE;
            default:
                this.viewModel.setFactoryModeEnabled(false);
                return Unit.INSTANCE;
        }
    }
}
