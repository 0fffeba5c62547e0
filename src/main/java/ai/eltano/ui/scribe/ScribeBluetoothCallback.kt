/*
 * Bluetooth callback for the firmware screen that acts on only two events and ignores the rest. A
 * disconnect while the phase is DOWNLOADING cancels the download and marks the update failed with
 * a Bluetooth error. Battery updates store the level on the view model.
 */
package ai.eltano.ui.scribe

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.bluetooth.core.model.ChargeState
import android.bluetooth.BluetoothDevice

class ScribeBluetoothCallback(
    val viewModel: ScribeFirmwareViewModel,
) : BluetoothCallback {
    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) = Unit

    override fun onScanStarted(mode: BluetoothMode) = Unit

    override fun onScanStopped(mode: BluetoothMode) = Unit

    override fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, mode: BluetoothMode) = Unit

    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) = Unit

    override fun onDeviceDisconnected(mode: BluetoothMode) {
        // Disconnects in any other phase change nothing here.
        if (viewModel.mutableOtaState.value.phase == ScribeFirmwareViewModel.ScribeOtaPhase.DOWNLOADING) {
            ts.c_2.a.j("[ScribeFW] BLE disconnected during DOWNLOADING — cancelling download")
            viewModel.firmwareDownloadManager.cancelDownload()
            viewModel.setPhase(
                ScribeFirmwareViewModel.ScribeOtaPhase.FAILED,
                R.string.scribe_ota_err_bluetooth,
            )
        }
    }

    override fun onBatteryStateChanged(chargeState: ChargeState, level: Int) {
        // The charge state is dropped; only the level is kept, overwriting the previous value.
        viewModel.batteryLevel = level
    }

    override fun onPairingSuccess(device: BluetoothDevice) = Unit

    override fun onError(message: String, mode: BluetoothMode) = Unit

    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) = Unit

    override fun onDeviceDataCleared() = Unit
}
