package ai.eltano.ui.component

/** 固件页不同状态下的显示参数。 */
data class FirmwareScreenState(
    val phase: FirmwareOtaPhase,
    val currentVersion: String,
    val latestVersion: String,
    val descriptionText: String,
    val isMandatory: Boolean,
    val preCheckError: String?,
    val deviceImageRes: Int,
    val titleRes: Int,
    val failedConnectionText: String,
    val step1Label: String,
    val step2Label: String,
    val step3Label: String,
    val activeStep: Int,
    val showOpenLidHint: Boolean
)
