package app.obvilia

import ai.eltano.bluetooth.core.BluetoothManager
import android.bluetooth.BluetoothDevice
import base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's devices as the membership settings page (SettingsComposables.SettingsScreen) needs
 * them for the offline-recording recovery choice: the devices linked now ([deviceList]) and the one
 * the recordings would come from ([downloadActiveDevice]), read from [BluetoothManager].
 */
class UserViewModel(
    private val bluetoothManager: BluetoothManager,
) : BaseViewModel() {

    private val _deviceList = MutableStateFlow<List<BluetoothDevice>?>(null)
    val deviceList: StateFlow<List<BluetoothDevice>?> = _deviceList.asStateFlow()

    private val _downloadActiveDevice = MutableStateFlow<BluetoothDevice?>(null)
    val downloadActiveDevice: StateFlow<BluetoothDevice?> = _downloadActiveDevice.asStateFlow()

    init {
        refreshDevices()
    }

    /** Reads the linked device again (the classic Scribe link first, else the BLE one). */
    fun refreshDevices() {
        val current = if (bluetoothManager.isConnected()) bluetoothManager.getCurrentDevice() else null
        _downloadActiveDevice.value = current
        _deviceList.value = listOfNotNull(current)
    }

    /**
     * Drops the device link. A disconnect the user asked for ([userInitiated]) also stops the
     * automatic reconnect.
     */
    fun disconnectDevice(userInitiated: Boolean) {
        if (userInitiated) bluetoothManager.userDisconnect() else bluetoothManager.disconnect()
        // The link closes in the background; the page stops offering the device at once.
        _downloadActiveDevice.value = null
        _deviceList.value = emptyList()
    }
}
