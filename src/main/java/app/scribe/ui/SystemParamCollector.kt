package app.scribe.ui

import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.SystemParam
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.viewmodel.ViewModelScopeKt
import tasks.DeviceViewModelJob

class SystemParamCollector(
    val viewModel: DeviceViewModel,
    val kind: Int
) : Function1<ParsedEventData, Unit> {
    override operator fun invoke(data: ParsedEventData) {
        when (kind) {
            0 -> {
                val viewModel = this.viewModel
                // This kind ignores the event data and only launches the job in the view model
                // scope, which is cancelled when the view model is cleared.
                ViewModelScopeKt.getViewModelScope(viewModel).launch(
                    block = DeviceViewModelJob(viewModel, null, 16)
                )
            }

            else -> {
                // 收到系统参数时同步电量与充电状态
                if (data is SystemParam) {
                    // update retries on concurrent change, so this copy may run more than once and
                    // must stay free of side effects.
                    viewModel.uiState.update {
                        it.copy(
                            batteryLevel = data.batteryLevelPercent,
                            chargeState = data.chargeState
                        )
                    }
                }
            }
        }
    }
}
