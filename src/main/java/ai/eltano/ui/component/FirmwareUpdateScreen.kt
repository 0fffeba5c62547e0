/*
 * Draws the firmware update page from one FirmwareScreenState and reports user actions through
 * callbacks. The state's phase drives all three areas: the header's back button, the scrolling
 * middle (spinner, step list or failure), and the pinned bottom action. stepStateOf turns the
 * state's activeStep and phase into the DONE, LOADING or PENDING state of each of the three steps,
 * which StepsRow and StepItem then draw. A pre-check error is drawn as a dialog over the page,
 * whatever the phase. The colours below are file-private and shared by every composable here.
 */
@file:JvmName("FirmwareUpdateScreenKt")

package ai.eltano.ui.component

import ai.eltano.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Alpha of the steps not reached yet. */
@JvmField
val disabledAlpha: Float = 0.38f

/**
 * Used for the primary buttons, the filled circle of a done step and every spinner on the page.
 */
private val accentColor = Color(0xFF7C3AED)
private val textPrimary = Color(0xFF1C1B1F)
/**
 * Same colour as textPrimary except for a lower alpha byte, so secondary text reads as a lighter
 * shade.
 */
private val textSecondary = Color(0x991C1B1F)
private val errorColor = Color(0xFFE53935)

/**
 * The state of step [index] (1 to 3) of an update whose running step is [activeStep]: steps
 * before it are done, the running one loads while the update is active, later ones are pending.
 * A completed update shows every step done.
 */
internal fun stepStateOf(index: Int, activeStep: Int, phase: FirmwareOtaPhase): FwStepState = when {
    // COMPLETED is checked first so a finished update marks all three steps done, whatever
    // activeStep still holds.
    phase == FirmwareOtaPhase.COMPLETED -> FwStepState.DONE
    // Example with activeStep 2 and phase ACTIVE_OTA: step 1 is DONE, step 2 is LOADING, step 3 is
    // PENDING.
    index < activeStep -> FwStepState.DONE
    // The running step spins only during ACTIVE_OTA; in any other phase it falls through to
    // PENDING.
    index == activeStep && phase == FirmwareOtaPhase.ACTIVE_OTA -> FwStepState.LOADING
    else -> FwStepState.PENDING
}

/**
 * The firmware update page shared by the Scribe (ScribeFirmwareContent) and the charging case
 * (CaseFirmwareScreen): the device picture, the installed and offered versions with the release
 * notes, the three steps (download, transfer, install) while an update runs, and the action of
 * the phase. [onBack] leaves the page (hidden while an update runs or when the update is
 * mandatory), [onReset] closes a finished or failed update, [onDownload] starts the update,
 * [onUpload] retries after a failure, and [onInstall] dismisses the pre-check error.
 */
@Composable
fun FirmwareUpdateScreen(
    state: FirmwareScreenState,
    onBack: () -> Any?,
    onReset: () -> Any?,
    onDownload: () -> Any?,
    onUpload: () -> Any?,
    onInstall: () -> Any?,
) {
    val phase = state.phase
    // Read once and reused for the header: the back button is hidden for as long as an update
    // runs.
    val updating = phase == FirmwareOtaPhase.ACTIVE_OTA
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without a back button, a 48 dp spacer takes its place so the title keeps the same
            // position.
            if (!updating && !state.isMandatory) {
                IconButton(onClick = { onBack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                }
            } else {
                Spacer(Modifier.width(48.dp))
            }
            Text(
                text = stringResource(state.titleRes),
                modifier = Modifier.weight(1f),
                color = textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // Balances the 48 dp slot on the left so the weighted title stays centred across the
            // bar.
            Spacer(Modifier.width(48.dp))
        }
        // weight(1f) gives this scrolling column all the height the header and bottom box leave,
        // so the bottom action stays pinned at the foot of the page.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))
            Image(
                painter = painterResource(state.deviceImageRes),
                contentDescription = null,
                modifier = Modifier.size(160.dp),
            )
            Spacer(Modifier.height(24.dp))
            VersionLine(state)
            // Release notes appear only when they are non-blank and the phase is not IDLE.
            if (state.descriptionText.isNotBlank() && phase != FirmwareOtaPhase.IDLE) {
                Spacer(Modifier.height(16.dp))
                Text(
                    text = state.descriptionText,
                    modifier = Modifier.fillMaxWidth(),
                    color = textSecondary,
                    fontSize = 14.sp,
                )
            }
            Spacer(Modifier.height(24.dp))
            // Middle content per phase; phases not listed, such as IDLE and HAS_UPDATE, draw
            // nothing here.
            when (phase) {
                FirmwareOtaPhase.CHECKING -> CircularProgressIndicator(color = accentColor)
                // The step list stays visible after completion, with every step shown done.
                FirmwareOtaPhase.ACTIVE_OTA, FirmwareOtaPhase.COMPLETED -> StepsRow(
                    stepStateOf(1, state.activeStep, phase),
                    stepStateOf(2, state.activeStep, phase),
                    stepStateOf(3, state.activeStep, phase),
                    state.step1Label,
                    state.step2Label,
                    state.step3Label,
                )
                // Its retry button calls onUpload, while the bottom close button of the same phase
                // calls onReset.
                FirmwareOtaPhase.FAILED -> FailureContent(state.failedConnectionText, onUpload)
                else -> Unit
            }
            // The open-lid hint depends only on its own flag, so it can appear in any phase.
            if (state.showOpenLidHint) {
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.case_ota_check_not_connected),
                    color = textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Bottom action per phase; ACTIVE_OTA, CHECKING and IDLE leave this box empty, so
            // nothing here can interrupt a running update.
            when (phase) {
                FirmwareOtaPhase.HAS_UPDATE -> PrimaryButton(stringResource(R.string.firmware_update_now_button)) { onDownload() }
                FirmwareOtaPhase.COMPLETED -> SuccessContent(onReset)
                FirmwareOtaPhase.FAILED -> TextButton(onClick = { onReset() }) {
                    Text(stringResource(R.string.close), color = textSecondary, fontSize = 16.sp)
                }
                else -> Unit
            }
        }
    }
    // Reading the error once into a local lets the branch below pass it to Text as a non-null
    // String.
    val preCheckError = state.preCheckError
    if (preCheckError != null) {
        // Both the dismiss request and the Done button call onInstall, so every way of closing the
        // dialog reports the same action.
        AlertDialog(
            onDismissRequest = { onInstall() },
            confirmButton = {
                TextButton(onClick = { onInstall() }) { Text(stringResource(R.string.done)) }
            },
            text = { Text(preCheckError) },
        )
    }
}

/** The installed version and, when an update is offered, the new one. */
@Composable
private fun VersionLine(state: FirmwareScreenState) {
    // Example: current "1.0" and latest "1.1" give "1.0 → 1.1"; a blank latest, or one equal to
    // current, shows only the current version.
    val offered = state.latestVersion.isNotBlank() && state.latestVersion != state.currentVersion
    Text(
        text = if (offered) "${state.currentVersion} → ${state.latestVersion}" else state.currentVersion,
        color = textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
    )
    // In IDLE the setting_app_version_latest text is added under the version line.
    if (state.phase == FirmwareOtaPhase.IDLE) {
        Spacer(Modifier.height(4.dp))
        Text(text = stringResource(R.string.setting_app_version_latest), color = textSecondary, fontSize = 14.sp)
    }
}

/**
 * The full-width, 48 dp tall button with fully rounded corners in the accent colour, used for
 * update now, retry and done.
 */
@Composable
private fun PrimaryButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(containerColor = accentColor, contentColor = Color.White),
    ) {
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}

/** The three update steps side by side, each with its state and label. */
@Composable
fun StepsRow(
    firstStep: FwStepState,
    secondStep: FwStepState,
    thirdStep: FwStepState,
    firstLabel: String,
    secondLabel: String,
    thirdLabel: String,
) {
    // Stacks the three StepItems 12 dp apart, in the order download, transfer, install as the
    // caller passes them.
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        StepItem(firstStep, firstLabel)
        StepItem(secondStep, secondLabel)
        StepItem(thirdStep, thirdLabel)
    }
}

/** One update step: a check when done, a spinner while running, dimmed while pending. */
@Composable
fun StepItem(state: FwStepState, label: String) {
    // Alpha on the whole row dims both the marker and the label of a pending step.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (state == FwStepState.PENDING) disabledAlpha else 1f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 24 dp box keeps every label at the same indent, whichever marker is drawn inside
        // it.
        Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
            when (state) {
                FwStepState.DONE -> Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(accentColor, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                }
                // The 20 dp spinner sits centred inside the 24 dp box, so it never shifts the
                // label.
                FwStepState.LOADING -> CircularProgressIndicator(modifier = Modifier.size(20.dp), color = accentColor, strokeWidth = 2.dp)
                // A plain grey circle of the same size as the done marker.
                FwStepState.PENDING -> Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(Color(0xFFE0E0E0), CircleShape),
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Text(text = label, color = textPrimary, fontSize = 15.sp)
    }
}

/** A failed update: the reason and the retry button. */
@Composable
fun FailureContent(message: String, onRetry: () -> Any?) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The message is drawn in the error colour, centred, above the retry button.
        Text(text = message, color = errorColor, fontSize = 15.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        PrimaryButton(stringResource(R.string.retry)) { onRetry() }
    }
}

/** A finished update: the confirmation and the button that closes the page. */
@Composable
fun SuccessContent(onDone: () -> Any?) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.scribe_update_install_complete),
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(16.dp))
        // FirmwareUpdateScreen passes onReset here, so Done closes the finished update.
        PrimaryButton(stringResource(R.string.done)) { onDone() }
    }
}
