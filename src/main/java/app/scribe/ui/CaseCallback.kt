/*
 * Turns Bluetooth events for the case into updates of DeviceViewModel's uiState. A classic-link
 * connection asks the view model to query device info, and a classic disconnection while
 * isShuttingDown is set clears that flag. Battery reports overwrite batteryPercent and
 * chargeState. The remaining callbacks have empty bodies, so scan, error, MTU, pairing and state
 * events leave the screen unchanged.
 */
package app.scribe.ui

import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.bluetooth.core.model.ChargeState
import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.flow.update

/**
 * Case 设备的蓝牙回调，更新 DeviceViewModel 的界面状态
 */
class CaseCallback(private val viewModel: DeviceViewModel) : BluetoothCallback {
    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) {
        // 仅处理经典蓝牙连接
        if (mode == BluetoothMode.CLASSIC) {
            viewModel.queryDeviceInfo()
        }
    }

    override fun onDeviceDisconnected(mode: BluetoothMode) {
        // 关机/重置流程中断开连接后，清除关机状态
        if (mode == BluetoothMode.CLASSIC && viewModel.uiState.value.isShuttingDown) {
            // update retries the copy against the latest value, so a field changed at the same
            // moment by another writer is not lost.
            viewModel.uiState.update { state ->
                state.copy(isShuttingDown = false)
            }
        }
    }

    override fun onBatteryStateChanged(chargeState: ChargeState, level: Int) {
        // The level is stored as given, with no range check, and no mode is involved, so a report
        // replaces the previous battery values outright.
        viewModel.uiState.update { state ->
            state.copy(
                batteryPercent = level,
                chargeState = chargeState
            )
        }
    }

    override fun onDeviceDataCleared() {}

    override fun onDeviceFound(
        device: BluetoothDevice,
        rssi: Int,
        scanRecord: ByteArray?,
        mode: BluetoothMode
    ) {
    }

    override fun onError(message: String, mode: BluetoothMode) {}

    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) {}

    override fun onPairingSuccess(device: BluetoothDevice) {}

    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) {}

    override fun onScanStopped(mode: BluetoothMode) {}

    override fun onScanStarted(mode: BluetoothMode) {}
}
