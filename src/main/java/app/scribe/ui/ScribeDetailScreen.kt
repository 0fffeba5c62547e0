package app.scribe.ui

import ai.eltano.R
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.ui.component.DeviceDetailState
import ai.eltano.ui.component.deviceDetailPage
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController

/*
 * The Scribe's detail page (route eltano_device): what the first commit's
 * ScribeComposables.showScribeDetailScreen draws, read from its callers:
 * - SessionKeyManager variant 1 (the route's sheet content) passes the nav controller, the three view
 *   models, "connected" (ScribeScanUiState.connectedDevice != null), the scan flag, the battery level
 *   and six actions: back, unbind (FactoryFunction0 10 over deviceViewModel / context / nav /
 *   connectionViewModel), rename and settings (the two other nav actions) and two constant no-ops;
 * - DeviceContentLambda kind 0 is its status line (battery level with the gauge and "charged", or
 *   "connecting", or "-- not connected" with the wake hint);
 * - UnbindButtonLambda kind 0 / ShowStatusToastAction: the unbind is refused with a toast while the
 *   Scribe records or transfers;
 * - CaseScanState kind 1: its dialogs (unbinding in progress, pairing information lost -> system
 *   Bluetooth settings).
 */

/**
 * The detail page. [onUnbindStarting] runs right before [onUnbind] once the busy check has passed, and
 * [onPairingLostDismissed] when the "pairing information lost" dialog is closed without going to the
 * settings (the first commit's only caller passes no-ops for both).
 */
@Composable
fun ScribeDetailScreen(
    navController: NavController,
    connectionViewModel: ScribeConnectionViewModel,
    deviceViewModel: DeviceViewModel,
    firmwareViewModel: ScribeFirmwareViewModel,
    isConnected: Boolean,
    isScanning: Boolean,
    batteryLevel: Int?,
    onBack: () -> Any?,
    onUnbind: () -> Any?,
    onUnbindStarting: () -> Any?,
    onRename: () -> Any?,
    onOpenSettings: () -> Any?,
    onPairingLostDismissed: () -> Any?,
) {
    val scanState by connectionViewModel.state.collectAsState()
    val deviceState by deviceViewModel.uiStateFlow.collectAsState()
    val context = androidx.compose.ui.platform.LocalContext.current
    val info = deviceState.deviceInfo
    val lastDevice = remember(scanState.connectedDevice) { DeviceViewModel.readLastDevice() }
    val name = deviceState.deviceDisplayNameOverride?.takeIf { it.isNotBlank() }
        ?: scanState.connectedDevice?.name?.takeIf { it.isNotBlank() }
        ?: lastDevice.name.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.device_name_scribe)
    val serial = info?.serialNumber?.takeIf { it.isNotBlank() } ?: lastDevice.serialNumber
    val firmwareVersion = info?.firmwareVersion?.takeIf { it.isNotBlank() } ?: lastDevice.firmwareVersion
    val otaState by firmwareViewModel.otaStateFlow.collectAsState()
    val checking = remember { mutableStateOf(false) }
    val recordingText = stringResource(R.string.unbind_blocked_recording)
    val transferringText = stringResource(R.string.unbind_blocked_transferring)
    val filesText = stringResource(
        R.string.unbind_blocked_has_files,
        deviceViewModel.bluetoothManager.pendingFileIds.size.toString(),
    )
    val detailState = DeviceDetailState(
        title = stringResource(R.string.device_name_scribe),
        deviceImageRes = R.drawable.ic_scribe,
        isConnected = isConnected,
        deviceName = name,
        serialNumber = serial,
        firmwareVersion = firmwareVersion,
        hasFirmwareUpdate = !DeviceViewModel.isFirmwareUpToDate() || otaState.phase == ScribeFirmwareViewModel.ScribeOtaPhase.HAS_UPDATE,
        unbindDialogText = stringResource(R.string.unbind_device),
        remoteUnbindDialogTitle = stringResource(R.string.unpair_device_remotely_title),
        remoteUnbindDialogText = stringResource(R.string.unpair_device_remotely_info),
        remoteUnbindConfirmButton = stringResource(R.string.unpair_device_remotely_confirm_button),
        remoteUnbindCancelButton = stringResource(R.string.unpair_device_remotely_cancel_button),
    )
    deviceDetailPage(
        state = detailState,
        onBack = { onBack() },
        onOpenRename = { onRename() },
        onFirmwareUpdate = { navController.navigate("eltano_firmware/scribe/${firmwareVersion.ifBlank { "_" }}") },
        onUnbind = {
            checking.value = true
            // Busy (recording / transferring): a toast says why and the unbind does not start.
            ShowStatusToastAction(
                checking, deviceViewModel, recordingText, transferringText, filesText, context,
                { onUnbindStarting() },
                { onUnbind() },
            ).invoke()
        },
        deviceContent = {
            ScribeLinkStatus(batteryLevel, scanState, deviceState, isScanning)
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = { onOpenSettings() }) { Text(stringResource(R.string.settings)) }
        },
        overlayContent = {
            if (deviceState.isUnbinding) {
                AlertDialog(
                    onDismissRequest = {},
                    properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
                    confirmButton = {},
                    title = { Text(stringResource(R.string.unbind_device)) },
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            CircularProgressIndicator()
                            Text(stringResource(R.string.unbinding_in_progress))
                        }
                    },
                )
            }
            if (scanState.pairingLost) {
                PairingLostDialog(connectionViewModel, context, onPairingLostDismissed)
            }
        },
    )
}

/** Pairing information lost: forget the Scribe in the system Bluetooth settings, then pair again. */
@Composable
private fun PairingLostDialog(viewModel: ScribeConnectionViewModel, context: Context, onDismissed: () -> Any?) {
    AlertDialog(
        onDismissRequest = {
            viewModel.clearSelection()
            onDismissed()
        },
        title = { Text(stringResource(R.string.scribe_pairing_info_lost_title)) },
        text = { Text(stringResource(R.string.scribe_pairing_info_lost_message)) },
        confirmButton = {
            TextButton(onClick = { OpenBluetoothSettingsAction(viewModel, context, 0).invoke() }) {
                Text(stringResource(R.string.scribe_go_to_settings))
            }
        },
        dismissButton = {
            TextButton(onClick = {
                viewModel.clearSelection()
                onDismissed()
            }) { Text(stringResource(android.R.string.cancel)) }
        },
    )
}

/**
 * The line under the Scribe's picture (the first commit's DeviceContentLambda kind 0): connected with a
 * known level, the gauge and "85%" (plus "Scribe charged" when full; the text turns orange at 20 %
 * or less); connecting (only while [showConnecting] and a connect is under way); otherwise
 * "-- Not connected" and the wake hint in a bubble.
 */
@Composable
internal fun ScribeLinkStatus(batteryLevel: Int?, scanState: ScribeScanUiState, deviceState: CaseUiState, showConnecting: Boolean) {
    val style = MaterialTheme.typography.bodyMedium
    when {
        scanState.connectedDevice != null -> {
            val level = batteryLevel?.coerceIn(0, 100) ?: return
            val chargeState = deviceState.chargeState
            val text = if (chargeState == ChargeState.CHARGED) {
                "$level% · ${stringResource(R.string.scribe_device_charged)}"
            } else {
                "$level%"
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                ScribeComposables.showBatteryIndicator(level, chargeState, 0f, 0f)
                Text(text, style = style, color = if (level <= 20) Color(0xFFFF974A) else LocalContentColor.current)
            }
        }
        showConnecting && (scanState.isConnecting || scanState.selectedDevice != null) ->
            Text(stringResource(R.string.connecting), style = style, color = Color.Gray)
        else -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("-- " + stringResource(R.string.not_connected), style = style, color = Color.Gray)
            Spacer(Modifier.height(4.dp))
            Text(
                stringResource(R.string.wake_device_hint),
                color = Color.Gray,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            )
        }
    }
}

/**
 * The route's sheet content (the first commit's SessionKeyManager variant 1): the detail page over the
 * scan state and the device state, with its actions: back, unbind (the Scribe is forgotten, the
 * connection state reset and the sheet closed with a toast), rename, settings.
 */
@Composable
fun ScribeDetailSheet(
    navController: NavController,
    scribeConnectionViewModel: ScribeConnectionViewModel,
    deviceViewModel: DeviceViewModel,
    firmwareViewModel: ScribeFirmwareViewModel,
    context: Context,
    state: ScribeScanUiState,
    deviceState: CaseUiState,
) {
    ScribeComposables.showScribeDetailScreen(
        navController, scribeConnectionViewModel, deviceViewModel, firmwareViewModel,
        state.connectedDevice != null, state.isScanning, deviceState.batteryPercent,
        { navController.popBackStack() },
        { unbindScribe(deviceViewModel, context, navController, scribeConnectionViewModel) },
        {},
        { navController.navigate("eltano_device_name_edit") },
        { navController.navigate("eltano_general_settings") },
        {},
        currentComposer, 0,
    )
}

/**
 * The unbind action (the first commit's FactoryFunction0 10 over the same four values): scanning and
 * automatic reconnects stop first, then the server record and the bond are removed; once done the
 * connection state is reset, a toast says so and the sheet closes.
 */
fun unbindScribe(
    deviceViewModel: DeviceViewModel,
    context: Context,
    navController: NavController,
    connectionViewModel: ScribeConnectionViewModel,
) {
    deviceViewModel.unbindDevice(
        onUnbound = {
            connectionViewModel.reset()
            Toast.makeText(context, context.getString(R.string.scribe_unbind_success_toast), Toast.LENGTH_SHORT).show()
            navController.popBackStack()
        },
        onNeedRebind = { connectionViewModel.stopAllScanning() },
    )
}
