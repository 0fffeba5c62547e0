/*
 * Immutable snapshot of the case firmware update screen: OTA phase, installed and latest versions,
 * progress, battery, errors and reminder-dialog visibility.
 */
package ai.eltano.ui.case_device

data class CaseFirmwareState(
    val phase: CaseFirmwareViewModel.CaseOtaPhase,
    val currentFirmwareVersion: String?,
    val latestFirmwareVersion: String?,
    val isMandatory: Boolean,
    val otaProgress: Int,
    val caseBatteryPercent: Int?,
    val errorMessage: String?,
    val preCheckError: String?,
    val showReminderDialog: Boolean,
    /** OTA 版本说明 */
    val latestDescription: String?,
)
