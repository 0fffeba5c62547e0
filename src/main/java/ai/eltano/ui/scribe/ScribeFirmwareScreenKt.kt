/*
 * Compose screen for updating Scribe firmware that maps the view model's detailed OTA phase onto
 * the shared screen's coarser phases and three-step progress. It sends button actions back to the
 * view model. Three launched effects drive the work: an auto-update coroutine rerun when
 * connection, phase, target version or the check flag change; forwarding each update-check state
 * to the view model; and opening the page for the device address and serial. A file state flagged
 * for recovery replaces the whole screen with a bare scaffold, and an overlay flag adds a retry
 * box on top.
 */
@file:JvmName("ScribeFirmwareScreenKt")

package ai.eltano.ui.scribe

import ai.eltano.R
import ai.eltano.ui.component.FirmwareOtaPhase
import ai.eltano.ui.component.FirmwareScreenState
import ai.eltano.ui.component.FirmwareUpdateScreen
import ui.device.DeviceScreens.DeviceInfoBox
import ui.device.DeviceScreens.DeviceScaffold
import app.scribe.ui.FirmwareActionLambda
import app.scribe.ui.ResetOtaAction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.activity.compose.BackHandler
import androidx.compose.ui.res.stringResource
import android.widget.Toast
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

@Composable
fun ScribeFirmwareContent(
    deviceAddress: String,
    deviceSerial: String,
    connected: Boolean,
    model: ScribeFirmwareViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onRetry: () -> Unit,
) {
    // The State holder is kept, not just its value, so it can be passed into the auto-update
    // coroutine as well as read through the delegate below.
    val stateHolder = model.otaStateFlow.collectAsState()
    val state by stateHolder
    val errorMessage by model.errorMessage.collectAsState()
    val downloadState by model.downloadState.collectAsState()
    val updateState by model.firmwareUpdateManager.state.collectAsState()
    val fileState by model.fileState.collectAsState()
    val backLocked by model.otaLockedState.collectAsState()
    val context = LocalContext.current
    val lockBackToast = stringResource(R.string.ota_lock_back_toast)
    val deviceName = stringResource(R.string.device_name_scribe)

    // While locked, back presses only show a hint instead of leaving the screen
    BackHandler(enabled = backLocked) {
        Toast.makeText(context, lockBackToast, Toast.LENGTH_SHORT).show()
    }

    // rememberSaveable keeps the pre-check result across configuration changes and process
    // recreation. Because it is an effect key, flipping it reruns the auto-update effect.
    val checkPassed = rememberSaveable { mutableStateOf(false) }

    val currentVersion = updateState.currentVersion.orEmpty()
    val targetFirmware = updateState.latestVersion

    // Changing any key cancels the running coroutine and starts a new one.
    LaunchedEffect(connected, state.phase, targetFirmware, checkPassed.value) {
        ScribeAutoUpdateCoroutine(connected, targetFirmware, model, checkPassed, stateHolder, null).invoke(this, null)
    }

    LaunchedEffect(updateState) {
        model.onUpdateCheckState(updateState)
    }

    LaunchedEffect(deviceAddress, deviceSerial) {
        model.openFirmwarePage(deviceAddress, deviceSerial)
    }

    // Several internal phases collapse into one UI phase; for example, DOWNLOAD_PENDING shows as
    // HAS_UPDATE and RETRY_RECOVERY as IDLE. The when has no else, so a new enum phase needs a
    // branch here.
    val phase = when (state.phase) {
        ScribeFirmwareViewModel.ScribeOtaPhase.HAS_UPDATE,
        ScribeFirmwareViewModel.ScribeOtaPhase.DOWNLOAD_PENDING -> FirmwareOtaPhase.HAS_UPDATE

        ScribeFirmwareViewModel.ScribeOtaPhase.DOWNLOADING,
        ScribeFirmwareViewModel.ScribeOtaPhase.PREPARING,
        ScribeFirmwareViewModel.ScribeOtaPhase.TRANSFERRING,
        ScribeFirmwareViewModel.ScribeOtaPhase.WAITING_RECONNECT,
        ScribeFirmwareViewModel.ScribeOtaPhase.VERIFYING,
        ScribeFirmwareViewModel.ScribeOtaPhase.ACTIVE_OTA -> FirmwareOtaPhase.ACTIVE_OTA

        ScribeFirmwareViewModel.ScribeOtaPhase.COMPLETED -> FirmwareOtaPhase.COMPLETED
        ScribeFirmwareViewModel.ScribeOtaPhase.CHECKING_VERSION -> FirmwareOtaPhase.CHECKING
        ScribeFirmwareViewModel.ScribeOtaPhase.FAILED -> FirmwareOtaPhase.FAILED
        ScribeFirmwareViewModel.ScribeOtaPhase.IDLE,
        ScribeFirmwareViewModel.ScribeOtaPhase.RETRY_RECOVERY -> FirmwareOtaPhase.IDLE
    }

    // 1 = download, 2 = transfer, 3 = install
    val stepIndex = when {
        // An active download wins over the phase, so a download still running during PREPARING
        // shows step 1.
        downloadState.isDownloading ||
                state.phase == ScribeFirmwareViewModel.ScribeOtaPhase.DOWNLOADING -> 1

        // Post-transfer phases show step 3; everything else, including IDLE and FAILED, falls to
        // step 2.
        state.phase in listOf(
            ScribeFirmwareViewModel.ScribeOtaPhase.WAITING_RECONNECT,
            ScribeFirmwareViewModel.ScribeOtaPhase.VERIFYING,
            ScribeFirmwareViewModel.ScribeOtaPhase.COMPLETED,
        ) -> 3

        else -> 2
    }

    val step1Label = stringResource(
        if (stepIndex == 1) {
            R.string.scribe_update_downloading_firmware
        } else {
            R.string.scribe_update_download_complete
        },
    )

    // Step 2's label moves from pending to in progress to done as stepIndex goes 1, 2, 3.
    val step2Label = stringResource(
        when (stepIndex) {
            1 -> R.string.scribe_update_transfer_firmware_step
            2 -> R.string.scribe_update_transferring_firmware
            else -> R.string.scribe_update_transfer_complete
        },
    )

    val step3Label = stringResource(
        if (stepIndex == 3) {
            R.string.scribe_update_installing_firmware
        } else {
            R.string.scribe_update_install_firmware
        },
    )

    // Release notes are re-read only when the latest description changes, not on every
    // recomposition.
    val releaseNotes = remember(updateState.latestDescription) { model.getReleaseNotes() }

    val screenState = FirmwareScreenState(
        phase = phase,
        currentVersion = currentVersion,
        latestVersion = updateState.latestVersion.orEmpty(),
        descriptionText = releaseNotes,
        isMandatory = updateState.isForceUpdate,
        preCheckError = errorMessage,
        deviceImageRes = R.mipmap.scribe_black_firmware,
        titleRes = R.string.firmware_update_title,
        failedConnectionText = stringResource(R.string.scribe_update_failed_connection),
        step1Label = step1Label,
        step2Label = step2Label,
        step3Label = step3Label,
        activeStep = stepIndex,
        showOpenLidHint = false,
    )

    // The early return skips the update screen and its overlay entirely while recovery is shown.
    if (fileState?.showRecoveryScreen == true) {
        DeviceScaffold(deviceName, null, onBack)
        return
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        FirmwareUpdateScreen(
            state = screenState,
            onBack = onBack,
            onReset = ResetOtaAction(model, onRetry, 1),
            onDownload = FirmwareActionLambda(model, 1)::invoke,
            onUpload = FirmwareActionLambda(model, 2)::invoke,
            onInstall = FirmwareActionLambda(model, 3)::invoke,
        )

        // The !! relies on fileState having just been checked as non-null in this composition.
        if (fileState?.showOverlay == true) {
            DeviceInfoBox(
                fileState!!.currentRetry,
                deviceName,
                null,
            )
        }
    }
}
