/*
 * Closes the OTA prompt by clearing the view model's in-progress flag. When the prompt is not
 * already dismissed and a device address is known, mode 0 first stores the current time under a
 * per-device key, and other modes record the latest firmware version as skipped for that device.
 */
package app.scribe.ui

import ai.eltano.ui.scribe.ScribeFirmwareViewModel

class OtaDismissAction(private val dismissed: Boolean, private val viewModel: ScribeFirmwareViewModel, private val mode: Int) : () -> Unit { override fun invoke(): Unit = when (mode) {
    0 -> viewModel.mutableOtaInProgress.run { if (dismissed) value = false else { if (viewModel.lastDeviceAddress.isBlank().not()) viewModel.firmwareReminderManager.mmkv.putLong("ota_later_${viewModel.lastDeviceAddress}", System.currentTimeMillis()); value = false } }
    else -> viewModel.mutableOtaInProgress.run { if (dismissed) value = false else { with(viewModel.firmwareUpdateManager.state.value.latestVersion) { if (viewModel.lastDeviceAddress.isBlank().not() && this != null && !isBlank()) viewModel.firmwareReminderManager.addSkippedVersion(viewModel.lastDeviceAddress, this) }; value = false } }
}
}
