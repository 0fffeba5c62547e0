@file:JvmName("PelvoRoScreenParts")

package ai.eltano.ui.case_device

import ai.eltano.R
import ai.eltano.ui.component.bluetoothOffDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewModelScope
import app.pelvoro.CaseUiState
import app.pelvoro.PelvoRoController
import app.pelvoro.UnbindCaseAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/*
 * The pieces of the case detail page (PelvoRoScreenKt.drawPelvoRoScreen) that the first commit ran
 * through R8-merged lambda classes of other parts (BranchingSuspendLambda 25, TaskCoroutine 18,
 * app.dispatch7.DispatchLambda 3, UiContentLambda 5, TranscriptionScreenLambda 16, the reminder
 * sheet's content, the unbinding dialog).
 */

/** The scan view model's navigation event: when it fires, the page stops the case scan. */
fun navigationEffect(model: CaseScanViewModel, navigationState: State<*>): suspend CoroutineScope.() -> Unit = {
    if (navigationState.value == true) {
        model.caseBluetoothManager.stopScanning()
    }
}

/** After a successful unbind the result is consumed and the page moves on ([onUnbound]). */
fun unbindSuccessEffect(
    controller: PelvoRoController,
    onUnbound: () -> Any?,
    uiState: State<*>,
): suspend CoroutineScope.() -> Unit = {
    if ((uiState.value as CaseUiState).unbindSuccess == true) {
        controller.mutableState.update { it.copy(unbindSuccess = null) }
        onUnbound()
    }
}

/**
 * The unbind button (app.dispatch7.DispatchLambda kind 3): one unbind at a time (isUnbinding is set before the flow starts), reported with
 * the link it runs over; UnbindCaseAction deletes the device on the server, unbinds it over BLE when
 * connected, and clears the stored case.
 */
fun unbindAction(model: CaseScanViewModel, controller: PelvoRoController): () -> Unit = {
    // The disconnect that follows the unbind is expected: the scan page must not reconnect on it
    // (CaseScanEventCollector reads isConnectAborted). A failed server delete takes that back.
    model.isConnectAborted = true
    if (!controller.state.value.isUnbinding) {
        val connectionMode = if (controller.caseBluetooth.isConnected()) "ble_connected" else "remote_only"
        controller.monitorClient.addBreadcrumb("bluetooth.case_device", "unbind_requested", mapOf("connection_mode" to connectionMode))
        controller.mutableState.update { it.copy(isUnbinding = true) }
        controller.viewModelScope.launch {
            UnbindCaseAction(controller, { model.isConnectAborted = false }, connectionMode).run()
        }
    }
}

/**
 * The case's link and battery line under the device picture (the page's device slot). The page wraps the slot in
 * its own composable lambda, which calls it as a Function3: the slot is a plain Function3 over the composable
 * content (a composable lambda wrapped in another one counts as a Function2 to Kotlin's arity check).
 */
fun caseStatusSlot(
    connectionState: CaseScanViewModel.CaseConnectionState,
    uiState: State<*>,
    scanState: State<*>,
): Function3<ColumnScope, androidx.compose.runtime.Composer, Int, Unit> {
    val content = caseStatusContent(connectionState, uiState, scanState) as androidx.compose.runtime.internal.ComposableLambda
    return object : Function3<ColumnScope, androidx.compose.runtime.Composer, Int, Unit> {
        override fun invoke(scope: ColumnScope, composer: androidx.compose.runtime.Composer, changed: Int) {
            content.invoke(scope, composer, changed)
        }
    }
}

private fun caseStatusContent(
    connectionState: CaseScanViewModel.CaseConnectionState,
    uiState: State<*>,
    scanState: State<*>,
): @Composable ColumnScope.() -> Unit = {
    val state = uiState.value as CaseUiState
    // The scan's view model heard the case's reports since it connected; the page's controller only those after it opened.
    val scan = scanState.value as CaseScanUiState
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        when (connectionState) {
            CaseScanViewModel.CaseConnectionState.CONNECTED -> {
                val level = state.batteryPercent ?: scan.batteryPercent
                if (level != null) {
                    PelvoRoScreenKt.drawBatteryLevel(level.coerceIn(0, 100), state.chargeState ?: scan.chargeState, androidx.compose.runtime.currentComposer, 0)
                    Text("${level.coerceIn(0, 100)}%")
                } else {
                    Text(stringResource(R.string.connected))
                }
            }
            CaseScanViewModel.CaseConnectionState.CONNECTING -> {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                Text(stringResource(R.string.connecting))
            }
            CaseScanViewModel.CaseConnectionState.SEARCHING -> {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                Text(stringResource(R.string.searching))
            }
            else -> Text("-- " + stringResource(R.string.not_connected))
        }
    }
}

/** Drawn over the page: the Bluetooth-off hint while Bluetooth is off, until dismissed. */
fun caseOverlaySlot(
    model: CaseScanViewModel,
    uiState: State<*>,
    controller: PelvoRoController,
    scanState: State<*>,
): @Composable () -> Unit = {
    var dismissed by remember { mutableStateOf(false) }
    if ((scanState.value as CaseScanUiState).isBluetoothOff && !dismissed) {
        bluetoothOffDialog(onDismiss = { dismissed = true })
    }
}

/** The blocking "Unbinding…" dialog shown while [show]; back and outside taps run [onDismiss]. */
@Composable
fun UnbindingDialog(show: Boolean, onDismiss: () -> Any?) {
    if (!show) return
    AlertDialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        confirmButton = {},
        text = {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                Text(stringResource(R.string.unbinding_in_progress))
            }
        },
    )
}

/**
 * The case's firmware reminder as a bottom sheet (rounded top corners of 24): the new version over
 * the current one, "Update now" opens the firmware page ([onOpenFirmware]); a recommended update can
 * be put off, a mandatory one only closed. Dismissing runs [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CaseFirmwareReminderSheet(
    isMandatory: Boolean,
    viewModel: CaseFirmwareViewModel,
    latestVersion: String?,
    currentVersion: String?,
    onDismiss: () -> Any?,
    onOpenFirmware: () -> Any?,
) {
    val sheetState = rememberModalBottomSheetState()
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.firmware_update_title))
            Text(stringResource(R.string.device_name_case) + " " + latestVersion.orEmpty())
            if (!currentVersion.isNullOrBlank()) Text(currentVersion)
            Button(
                onClick = {
                    viewModel.clearReminder()
                    onOpenFirmware()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.firmware_update_now_button)) }
            if (!isMandatory) {
                TextButton(onClick = { viewModel.dismissLater() }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.firmware_update_remind_later_button))
                }
            }
        }
    }
}

/** The page's restart block: composes drawPelvoRoScreen again with the same arguments. */
class PelvoRoScreenRestart(
    private val controller: PelvoRoController,
    private val model: CaseScanViewModel,
    private val firmwareViewModel: CaseFirmwareViewModel?,
    private val onNavigateToAccountSettings: () -> Any?,
    private val onNavigateToTaskCenter: () -> Any?,
    private val onNavigateToDisplayName: () -> Any?,
    private val onNavigateToBind: () -> Any?,
    private val caseFirmwareUpdateAvailable: Boolean,
    private val changed: Int,
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, force: Int) {
        PelvoRoScreenKt.drawPelvoRoScreen(controller, model, firmwareViewModel, onNavigateToAccountSettings, onNavigateToTaskCenter,
            onNavigateToDisplayName, onNavigateToBind, caseFirmwareUpdateAvailable, composer, d5.t_2.G(changed or 1))
    }
}

/** The battery gauge's restart block. */
class BatteryLevelRestart(
    private val level: Int,
    private val charge: ai.eltano.bluetooth.core.protocol.CaseProtocol.CaseBatChargeState?,
    private val changed: Int,
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, force: Int) {
        PelvoRoScreenKt.drawBatteryLevel(level, charge, composer, d5.t_2.G(changed or 1))
    }
}
