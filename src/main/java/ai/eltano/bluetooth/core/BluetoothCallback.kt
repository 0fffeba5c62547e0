package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import android.bluetooth.BluetoothDevice

/**
 * Listener of BluetoothManager (the Scribe recorder link): adapter state, scan, connection, pairing,
 * errors and MTU for the BLE or classic mode, plus the recorder's battery and recording events. The
 * events a listener may not care about have empty defaults.
 */
interface BluetoothCallback {
    fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode)

    fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, mode: BluetoothMode)

    fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode)

    fun onDeviceDisconnected(mode: BluetoothMode)

    fun onScanStarted(mode: BluetoothMode)

    fun onScanStopped(mode: BluetoothMode)

    fun onError(message: String, mode: BluetoothMode)

    fun onMtuChanged(mtu: Int, mode: BluetoothMode)

    fun onBatteryStateChanged(chargeState: ChargeState, level: Int) {}

    fun onPairingSuccess(device: BluetoothDevice) {}

    /** The phone lost its bond with the device (the device still holds the old pairing). */
    fun onPairingInfoLost(mode: BluetoothMode) {}

    /** The device's data was cleared (factory reset / unbind). */
    fun onDeviceDataCleared() {}

    fun onRecordStarted(
        fileId: Long,
        audioFormat: RecordAudioFormat,
        currentRecordedFrameNum: Long,
        opusParams: OpusAudioParams?,
        pcmParams: PcmAudioParams?,
    ) {}

    fun onRecordPaused(fileId: Long) {}

    fun onRecordResumed(fileId: Long) {}

    fun onRecordCompleted(fileId: Long) {}
}
