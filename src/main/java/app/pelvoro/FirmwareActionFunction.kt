/*
 * Wraps one of four firmware-screen actions, chosen by an integer, as a no-argument function.
 */
package app.pelvoro

import ai.eltano.ui.case_device.retryFirmwareVersion
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmwareActionFunction(
    private val viewModel: CaseFirmwareViewModel,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> viewModel.retryConnect()
            1 -> viewModel.beginOta()
            // The launch ties the retry to viewModelScope, so invoke returns without waiting for
            // it.
            2 -> viewModel.viewModelScope.launch { retryFirmwareVersion(viewModel) }
            else -> viewModel.mutableState.update { it.copy(preCheckError = null) }
        }
    }
}
