/*
 * Snapshot of the firmware page's phase, optional error resource, versions and forced-update flag.
 */
package ai.eltano.ui.scribe

data class ScribeFirmwareUiState(
    val phase: ScribeFirmwareViewModel.ScribeOtaPhase,
    val errorMessageRes: Int?,
    val currentVersion: String?,
    val latestVersion: String?,
    val isForceUpdate: Boolean,
)
