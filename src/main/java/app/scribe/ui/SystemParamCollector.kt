/*
 * Handles one parsed Bluetooth event for a DeviceViewModel according to kind. For kinds other than
 * 0, a SystemParam event copies its battery percentage and charge state into uiState; every other
 * event type is ignored.
 */
package app.scribe.ui

import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.SystemParam
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class SystemParamCollector(
    val viewModel: DeviceViewModel,
    val kind: Int
) : Function1<ParsedEventData, Unit> {
    override operator fun invoke(data: ParsedEventData) {
        when (kind) {
            // Kind 0 (the systemShutdown ack of the pending BluetoothShutdownAction) launched
            // tasks.DeviceViewModelJob(viewModel, null, 16), which no file declares: left out.
            0 -> throw IllegalStateException("SystemParamCollector kind 0: DeviceViewModelJob is not in the tree")

            else -> {
                // 收到系统参数时同步电量与充电状态
                if (data is SystemParam) {
                    // update applies the copy atomically and retries if uiState changes at the
                    // same time. All other fields of the state are kept.
                    viewModel.uiState.update {
                        it.copy(
                            batteryPercent = data.batteryLevelPercent,
                            chargeState = data.chargeState
                        )
                    }
                }
            }
        }
    }
}
