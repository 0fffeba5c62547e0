package app.dispatch3

import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.BluetoothMode
import ai.eltano.bluetooth.core.ClassicBluetoothState
import ai.eltano.bluetooth.core.model.OtaStart
import ai.eltano.service.CheckpointStore
import ai.eltano.service.ScribeRecordingRecoveryCheckpoint
import ai.eltano.utils.SpeechRecordingManager
import android.bluetooth.BluetoothDevice

// Names that LambdaDispatcher's kinds call, joined to the classes of the tree that hold them.

/** Kind 8's file check: a path goes in, a Boolean (the file exists) comes out. */
typealias ComposeCallbacks = (Any?) -> Any?

/** Kind 8: the stored recovery checkpoint of a Scribe recording ([CheckpointStore.loadCheckpoint]). */
fun CheckpointStore.find(deviceFileId: Long): ScribeRecordingRecoveryCheckpoint? = loadCheckpoint(deviceFileId)

/** Kind 6: the OTA start answer reports success ([OtaStart.isSuccess]). */
val OtaStart.isSuccess: Boolean get() = isSuccess()

/** Kind 6: short label of the failure ([OtaStart.getErrorTypeDescription]). */
val OtaStart.errorTypeDescription: String get() = getErrorTypeDescription()

/** Kind 13: tells [callback] that [device] connected over [mode]. */
fun SpeechRecordingManager.Companion.notifyDeviceConnected(
    device: BluetoothDevice,
    mode: BluetoothMode,
    callback: BluetoothCallback,
): Any {
    callback.onDeviceConnected(device, mode)
    return Unit
}

/** Kind 14: tells [callback] the link of [mode] failed with [message]. */
fun SpeechRecordingManager.Companion.notifyError(message: String, mode: BluetoothMode, callback: BluetoothCallback): Any {
    callback.onError(message, mode)
    return Unit
}

/** Kind 15: tells [callback] the classic link of [mode] changed to [state]. */
fun SpeechRecordingManager.Companion.notifyStateChanged(
    state: ClassicBluetoothState,
    mode: BluetoothMode,
    callback: BluetoothCallback,
): Any {
    callback.onStateChanged(state, mode)
    return Unit
}
