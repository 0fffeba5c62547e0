/*
 * Runs one firmware-screen action on the view model, chosen by kind. Kind 0 records a
 * later-reminder time and clears the OTA flag, kinds 1 and 2 call startUpdate, and kind 3 clears
 * the error message.
 */
package app.scribe.ui

import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import kotlin.jvm.functions.Function0

/**
 * 固件页面回调。kind 0：记录稍后提醒时间并关闭更新状态。
 */
class FirmwareActionLambda(
    val viewModel: ScribeFirmwareViewModel,
    val kind: Int
) : Function0<Any?> {
    override operator fun invoke(): Any? = when (kind) {
        0 -> {
            // A blank address skips the time write, but the OTA flag below is still cleared.
            if (!viewModel.lastDeviceAddress.isBlank()) {
                viewModel.firmwareReminderManager.mmkv.putLong(
                    "ota_later_${viewModel.lastDeviceAddress}",
                    System.currentTimeMillis()
                )
            }
            viewModel.mutableOtaInProgress.value = false
        }

        1 -> {
            viewModel.startUpdate()
        }

        2 -> {
            viewModel.startUpdate()
        }

        3 -> {
            viewModel.mutableErrorMessage.value = null
        }

        else -> {
            viewModel.bluetoothManager.requestManager
        }
    }
}
