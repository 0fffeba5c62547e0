/*
 * Runs one update check for the case and maps its result onto the view model's state. It mirrors
 * the battery reading into state, asks the update manager to check, and then suspends until the
 * manager's state has a decided hasUpdate. A found update moves the phase to DOWNLOAD_PENDING; no
 * update or any exception moves it to IDLE.
 */
package ai.eltano.ui.case_device

import app.monitoring.reportException

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * 检查 scribe_case 固件是否有可用更新，
 * 并更新 OTA 状态供 UI 展示。
 */
internal suspend fun CaseFirmwareViewModel.firmwareVersionCheck(serialNumber: String, firmwareVersion: String) {
    try {
        val caseBattery = batteryPercent
        batteryPercent = caseBattery
        mutableState.update { it.copy(caseBatteryPercent = caseBattery) }
        firmwareUpdateManager.checkUpdate(serialNumber, "scribe_case")
        // Waits for the first emission with a non-null hasUpdate, so the call does not return
        // until the check finishes, and it waits indefinitely if hasUpdate stays null.
        val update = firmwareUpdateManager.state.first { it.hasUpdate != null }
        if (update.hasUpdate == true) {
            mutableState.update {
                it.copy(
                    phase = CaseFirmwareViewModel.CaseOtaPhase.DOWNLOAD_PENDING,
                    latestFirmwareVersion = update.latestVersion ?: "",
                    isMandatory = update.isForceUpdate,
                    showReminderDialog = false, // 不自动显示弹窗
                    latestDescription = update.latestDescription,
                )
            }
        } else {
            mutableState.update {
                it.copy(phase = CaseFirmwareViewModel.CaseOtaPhase.IDLE)
            }
        }
    } catch (e: Exception) {
        SharedState.error(e, "[CaseFW] 检查版本失败")
        reportException("action","check_version",monitorClient,e,"bluetooth.firmware")
        // On failure the phase falls back to IDLE instead of FAILED, and the exception message,
        // which may be null, goes to errorMessage.
        mutableState.update {
            it.copy(
                phase = CaseFirmwareViewModel.CaseOtaPhase.IDLE,
                errorMessage = e.message
            )
        }
    }
}
