package ai.eltano.ui.scribe

import ai.eltano.device.DeviceType
import ai.eltano.utils.FirmwareUpdateState
import app.util.MmkvManager

/*
 * The two effects of ScribeFirmwareContent that the first commit ran through merged lambda classes
 * (TaskCoroutine kind 14 and BranchingSuspendLambda kind 13, neither in the tree for this page).
 */

/**
 * The page was opened for the Scribe [deviceAddress] / [deviceSerial] (once per device): remembers
 * the device and checks the update server for its current firmware (the stored one of the last
 * connected Scribe when the view model does not know it yet). A running update is left alone.
 */
internal fun ScribeFirmwareViewModel.openFirmwarePage(deviceAddress: String, deviceSerial: String) {
    if (deviceAddress.isNotBlank()) {
        lastDeviceAddress = deviceAddress
        this.deviceAddress = deviceAddress
    }
    if (deviceSerial.isNotBlank()) this.deviceSerial = deviceSerial
    val phase = otaStateFlow.value.phase
    if (phase.isActiveOta() || phase == ScribeFirmwareViewModel.ScribeOtaPhase.COMPLETED) return
    val version = firmwareVersion?.takeIf { it.isNotBlank() }
        ?: runCatching { MmkvManager.getString("pen_last_device_firmware") }.getOrNull()
    firmwareVersion = version
    setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.CHECKING_VERSION, null)
    firmwareUpdateManager.checkUpdate(version, DeviceType.SCRIBE.prefix)
}

/**
 * A new result of the update check: while the page waits for it (CHECKING_VERSION), an offered
 * update moves it to HAS_UPDATE; otherwise it goes back to IDLE, a failed check showing its message. Results that arrive in any other phase change nothing.
 */
internal fun ScribeFirmwareViewModel.onUpdateCheckState(updateState: FirmwareUpdateState) {
    if (updateState.isLoading) return
    if (otaStateFlow.value.phase != ScribeFirmwareViewModel.ScribeOtaPhase.CHECKING_VERSION) return
    when {
        updateState.hasUpdate -> setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.HAS_UPDATE, null)
        updateState.error != null -> {
            mutableErrorMessage.value = updateState.error
            setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.IDLE, null)
        }
        else -> setPhase(ScribeFirmwareViewModel.ScribeOtaPhase.IDLE, null)
    }
}
