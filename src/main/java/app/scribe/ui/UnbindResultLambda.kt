/*
 * Takes the outcome of an unbind request as a code and a message and updates the DeviceViewModel
 * according to kind. Kind 0 ends the unbinding state and turns Bluetooth auto-reconnect back on.
 * Any other kind logs the failure and sets a formatted error.
 */
package app.scribe.ui

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothManager
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.flow.update
import state.SharedState

class UnbindResultLambda(
    val viewModel: DeviceViewModel,
    val kind: Int
) : Function2<Int, String, Unit> {
    override operator fun invoke(code: Int, message: String) {
        when (kind) {
            0 -> {
                val bluetoothManager: BluetoothManager = viewModel.bluetoothManager
                // Kind 0 uses neither the code nor the message.
                viewModel.uiState.update { it.copy(isUnbinding = false) }

                bluetoothManager.setExpectDisconnect(false)
                bluetoothManager.enableAutoReconnect(true)
            }

            else -> {
                SharedState.DEFAULT_KEY.error("解绑请求失败: code=$code, msg=$message")

                // The message is inserted into the failure format string resolved through the view
                // model's context.
                viewModel.uiState.update {
                    it.copy(
                        error = viewModel.context.getString(
                            R.string.scribe_unbind_failed_with_reason_format,
                            message
                        )
                    )
                }
            }
        }
    }
}
