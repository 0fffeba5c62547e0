/*
 * Maps a mode number to one call on the connection view model and returns that call's result. Mode
 * 3 starts a connection to the prompted device only when nothing is connecting or connected.
 */
package app.scribe.ui

import kotlinx.coroutines.launch

class ViewModelAction(private val viewModel: ScribeConnectionViewModel, private val mode: Int) : () -> Any? { override fun invoke(): Any? = when (mode) {
    0 -> viewModel.clearSelection()
    1 -> viewModel.clearSelection()
    2 -> viewModel.bluetoothManager.getRequestManager()
    3 -> { viewModel.mutableState.value.run { (promptDevice?.takeIf { !isConnecting && connectedDevice == null })?.let { device ->
        viewModel.mutableState.value = copy(isConnecting = true)
        viewModel.scope.launch { viewModel.bluetoothManager.connect(device.first as android.bluetooth.BluetoothDevice) }
    } }; Unit }
    4 -> viewModel.markDisconnected()
    5 -> viewModel.clearSelection()
    6 -> viewModel.markDisconnected()
    7 -> viewModel.clearSelection()
    8 -> viewModel.autoConnectLastDevice()
    else -> viewModel.reset()
}
}
