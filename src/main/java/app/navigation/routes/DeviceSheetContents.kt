package app.navigation.routes

import ai.eltano.R
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.ui.case_device.CaseFirmwareScreenKt
import ai.eltano.ui.case_device.CaseFirmwareState
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import ai.eltano.ui.case_device.CaseScanUiState
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.case_device.PelvoRoScreenKt
import ai.eltano.ui.component.DeviceDetailState
import ai.eltano.ui.component.bluetoothDeviceCard
import ai.eltano.ui.component.bluetoothOffDialog
import ai.eltano.ui.component.deviceDetailPage
import ai.eltano.ui.component.deviceInfoRow
import ai.eltano.ui.component.titleBar
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.pelvoro.CaseUiState as PelvoRoUiState
import app.pelvoro.PelvoRoController
import app.scribe.ui.CaseUiState
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ScribeConnectionViewModel
import app.scribe.ui.ScribeScanUiState
import app.util.MmkvManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ai.eltano.ui.scribe.ScribeFirmwareContent as ScribeFirmwareScreen

/*
 * The device sheets of NavContentLambda (DialogContent ids 3-7, 12-14, 16-18) and the effect helpers
 * their branches call. Each content draws the view model's state and hands the user's actions to the
 * view model or to a route; where the device part has the screen already (the case detail page, the
 * case and Scribe firmware screens, the case rename screen), the content calls it.
 */

// ---------------------------------------------------------------------------------------------
// eltano_scan (id 3): permissions, scan, connect

/** Asks for the Bluetooth permissions not yet granted; with all granted, starts the scan at once. */
fun requestBluetoothPermissions(
    permissionsNeed: Array<String>,
    scribeConnectionViewModel: ScribeConnectionViewModel,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
) {
    val missing = permissionsNeed.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        scribeConnectionViewModel.startScan()
    } else {
        permissionLauncher.launch(missing.toTypedArray())
    }
}

/** The permission answer: all granted starts the scan; a refusal or a dismissed request stops it and says so. */
fun onBluetoothPermissionResult(
    scribeConnectionViewModel: ScribeConnectionViewModel,
    context: Context,
    result: Map<String, Boolean>,
) {
    if (result.isNotEmpty() && result.values.all { it }) {
        scribeConnectionViewModel.startScan()
    } else {
        scribeConnectionViewModel.stopAllScanning()
        android.widget.Toast.makeText(
            context,
            context.getString(R.string.bluetooth_permission_denied),
            android.widget.Toast.LENGTH_SHORT,
        ).show()
    }
}

/** Once a Scribe is connected the scan sheet gives way to the device sheet. */
fun onScribeStateChanged(navController: NavHostController, state: ScribeScanUiState) {
    if (state.connectedDevice != null) {
        navController.navigate("eltano_device") {
            popUpTo("eltano_scan") { inclusive = true }
        }
    }
}

/** Starts the scan when Bluetooth is on; with it off the sheet shows the Bluetooth-off dialog. */
fun startScribeScan(scribeConnectionViewModel: ScribeConnectionViewModel, navController: NavHostController) {
    if (scribeConnectionViewModel.isBluetoothEnabled()) {
        scribeConnectionViewModel.startScan()
    }
}

/** The scan sheet: the Scribes found so far, each with a connect button. */
@Composable
fun BluetoothPermissionContent(
    state: ScribeScanUiState,
    navController: NavHostController,
    scribeConnectionViewModel: ScribeConnectionViewModel,
) {
    if (state.isBluetoothOff) {
        bluetoothOffDialog(
            title = stringResource(R.string.bluetooth_off_title),
            message = stringResource(R.string.bluetooth_off_message),
            onDismiss = { navController.popBackStack() },
        )
    }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        titleBar(title = stringResource(R.string.set_scribe), onClose = { navController.popBackStack() })
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val status = state.error ?: state.statusText
            if (!status.isNullOrBlank()) Text(status)
            if (state.isScanning && state.devices.isEmpty()) {
                CircularProgressIndicator()
                Text(stringResource(R.string.wake_device_hint))
            }
            state.devices.forEach { device ->
                bluetoothDeviceCard(
                    device = device,
                    imageRes = R.drawable.ic_scribe,
                    isConnecting = state.isConnecting && state.selectedDevice?.address == device.address,
                    onConnect = {
                        scribeConnectionViewModel.getMutableSelectedDevice().value = device
                        // A found Scribe is connected as the prompted candidate (the first commit's ViewModelAction 3);
                        // requestConnection only reconnects the saved Scribe.
                        if ((state.promptDevice?.first as? android.bluetooth.BluetoothDevice)?.address != device.address) {
                            scribeConnectionViewModel.mutableState.run { value = value.copy(promptDevice = Triple(device, null, null)) }
                        }
                        app.scribe.ui.ViewModelAction(scribeConnectionViewModel, 3).invoke()
                    },
                    onDismiss = { scribeConnectionViewModel.dismissPromptDevice() },
                )
            }
            if (!state.isScanning && !state.isConnecting) {
                TextButton(onClick = { scribeConnectionViewModel.startScan() }) {
                    Text(stringResource(R.string.connect))
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------------------------
// eltano_device (id 4): the Scribe's detail page

/** Keeps a newly connected Scribe's address as the last device, which the firmware screen reads. */
internal fun onScribeDeviceChanged(firmwareViewModel: ScribeFirmwareViewModel, state: ScribeScanUiState) {
    if (state.connectedDevice != null) {
        MmkvManager.putString("pen_last_device_address", state.connectedDevice.address)
    }
}

/**
 * After a passed firmware check (the update has run and the Scribe reboots), the Scribe is
 * reconnected: a 2 s pause, then the automatic reconnect to the last device (CoroutineTask kind 0).
 */
internal suspend fun onCheckPassedChanged(
    firmwareViewModel: ScribeFirmwareViewModel,
    scribeConnectionViewModel: ScribeConnectionViewModel,
    checkPassed: Boolean,
) {
    if (checkPassed) {
        kotlinx.coroutines.delay(2000L)
        scribeConnectionViewModel.tryAutoConnect()
    }
}

// ---------------------------------------------------------------------------------------------
// eltano_device_name_edit (id 5): rename the Scribe

/** The rename form: the current name ([deviceChargeInfo]) to edit, saved as the display name. */
@Composable
fun ScribeStatusContent(
    deviceChargeInfo: String,
    navController: NavHostController,
    deviceViewModel: DeviceViewModel,
) {
    var name by remember(deviceChargeInfo) { mutableStateOf(deviceChargeInfo) }
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth()) {
        titleBar(title = stringResource(R.string.device_name), onClose = { navController.popBackStack() })
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Button(
                enabled = name.isNotBlank() && name != deviceChargeInfo,
                onClick = {
                    // The name goes to the device first (bluetooth.LambdaDispatcher mode 9); it is kept only once sent.
                    val newName = name.trim()
                    deviceViewModel.bluetoothManager.getRequestManager().setDeviceName(newName, {
                        MmkvManager.putString("pen_last_device_name", newName)
                        deviceViewModel.syncDeviceName(newName)
                        deviceViewModel.uiState.value =
                            deviceViewModel.uiState.value.copy(deviceDisplayNameOverride = newName)
                        navController.popBackStack()
                    }, { _, message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() })
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.speaker_save)) }
        }
    }
}

// ---------------------------------------------------------------------------------------------
// eltano_general_settings (id 6): the Scribe's switches

/** The Scribe's general settings: USB access and factory mode, each sent to the device. */
@Composable
fun ScribeBodyContent(
    deviceViewModel: DeviceViewModel,
    navController: NavHostController,
    scribeConnectionViewModel: ScribeConnectionViewModel,
    state: ScribeScanUiState,
) {
    val connected = state.connectedDevice != null
    var usb by remember { mutableStateOf(false) }
    var factory by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth()) {
        titleBar(title = stringResource(R.string.settings), onClose = { navController.popBackStack() })
        if (!connected) {
            Text(stringResource(R.string.scribe_disconnected), Modifier.padding(16.dp))
        }
        SwitchRow(stringResource(R.string.scribe_usb_access), usb, connected) {
            usb = it
            deviceViewModel.setUsbAccessEnabled(it)
        }
        SwitchRow(stringResource(R.string.scribe_factory_mode), factory, connected) {
            factory = it
            deviceViewModel.setFactoryModeEnabled(it)
        }
    }
}

@Composable
private fun SwitchRow(title: String, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f))
        androidx.compose.material3.Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}

// ---------------------------------------------------------------------------------------------
// eltano_firmware/{deviceType}/{version} (id 7)

/** The firmware update screen of the device the route names: the Scribe's, or the case's. */
@Composable
fun DeviceTypeContent(
    deviceType: String,
    version: String?,
    forceOtaNow: Boolean,
    navController: NavHostController,
) {
    val mainEntry = remember(navController) {
        runCatching { navController.getBackStackEntry("main") }.getOrNull()
    }
    if (deviceType == "case") {
        val viewModel = if (mainEntry != null) {
            androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel<CaseFirmwareViewModel>(viewModelStoreOwner = mainEntry)
        } else {
            androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel<CaseFirmwareViewModel>()
        }
        CaseFirmwareScreenKt.CaseFirmwareScreen(
            version.orEmpty(), forceOtaNow, viewModel,
            { navController.popBackStack() }, { navController.popBackStack() },
            currentComposer, 0,
        )
    } else {
        val address = runCatching { MmkvManager.getString("pen_last_device_address") }.getOrNull().orEmpty()
        val serial = runCatching { MmkvManager.getString("pen_last_device_sn") }.getOrNull().orEmpty()
        val model = if (mainEntry != null) {
            androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel<ScribeFirmwareViewModel>(viewModelStoreOwner = mainEntry)
        } else {
            androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel<ScribeFirmwareViewModel>()
        }
        ScribeFirmwareScreen(
            deviceAddress = address,
            deviceSerial = serial,
            connected = forceOtaNow, // ScribeFirmwareScreen hands it to ScribeAutoUpdateCoroutine as autoUpdateEnabled (the route's autoInstall)
            model = model,
            onBack = { navController.popBackStack() },
            // The shared page's close slot (ResetOtaAction 1, then this): the case page puts its onClose there.
            onRetry = { navController.popBackStack() },
        )
    }
}

// ---------------------------------------------------------------------------------------------
// my_devices (id 12)

/** Coming to (or back to) the sheet reloads the user's devices from the server, and the bound devices' info while a Scribe is connected. */
fun onCurrentEntryChanged(
    deviceViewModel: DeviceViewModel,
    currentEntry: NavBackStackEntry?,
    connectionState: ScribeScanUiState,
) {
    if (currentEntry?.destination?.route == "my_devices") deviceViewModel.loadServerDevices()
    if (currentEntry?.destination?.route == "my_devices" && connectionState.connectedDevice != null) {
        deviceViewModel.queryDeviceInfo()
        deviceViewModel.queryBatteryLevel()
    }
}

/** The user's devices: the Scribe and the charging case, each opening its page or its scan. */
@Composable
fun DeviceListContent(
    scribeServerDevice: DeviceItemRes?,
    caseCanScan: Boolean,
    headphoneName: String,
    pelvoRoName: String,
    navController: NavHostController,
    connectionState: ScribeScanUiState,
    deviceState: CaseUiState,
    caseScanState: CaseScanUiState,
) {
    Column(Modifier.fillMaxWidth()) {
        titleBar(title = stringResource(R.string.settings_my_devices), onClose = { navController.popBackStack() })
        val scribeBound = scribeServerDevice != null || deviceState.hasBoundDevice
        deviceInfoRow(
            title = stringResource(R.string.device_name_scribe),
            value = if (scribeBound) headphoneName else stringResource(R.string.set_scribe),
            showArrow = true,
            showDivider = true,
            isClickable = true,
            onClick = { navController.navigate(if (scribeBound) "eltano_device" else "eltano_scan") },
        )
        val caseBound = caseCanScan || caseScanState.hasBoundDevice
        deviceInfoRow(
            title = stringResource(R.string.device_name_case),
            value = if (caseBound) pelvoRoName else stringResource(R.string.set_case),
            showArrow = true,
            showDivider = false,
            isClickable = true,
            onClick = {
                navController.navigate(
                    if (caseScanState.connectedDevice != null || caseScanState.hasBoundDevice) "case_device" else "case_scan",
                )
            },
        )
    }
}

// ---------------------------------------------------------------------------------------------
// case_scan (id 13)

/**
 * The case scan: the cases found, a connect button each; a case bound by this scan (the view model's navigation
 * event, raised once the bind is done and not on an automatic reconnect) opens its page.
 */
@Composable
fun CaseDetailContent(viewModel: CaseScanViewModel, navController: NavHostController) {
    val state by viewModel.state.collectAsState()
    val bound by viewModel.navigationEventFlow.collectAsState()
    androidx.compose.runtime.LaunchedEffect(Unit) { viewModel.startScan() }
    androidx.compose.runtime.LaunchedEffect(bound) {
        if (bound) {
            viewModel.mutableNavigationEvent.value = false
            navController.navigate("case_device") { popUpTo("case_scan") { inclusive = true } }
        }
    }
    if (state.isBluetoothOff) {
        bluetoothOffDialog(onDismiss = { navController.popBackStack() })
    }
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        titleBar(title = stringResource(R.string.set_case), onClose = { navController.popBackStack() })
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            state.errorMessage?.takeIf { it.isNotBlank() }?.let { Text(it) }
            if (state.discoveredDevices.isEmpty()) {
                CircularProgressIndicator()
                Text(stringResource(R.string.wake_device_hint))
            }
            state.discoveredDevices.forEach { device ->
                bluetoothDeviceCard(
                    device = device,
                    imageRes = R.mipmap.ic_scribe_case,
                    isConnecting = state.isConnecting && state.selectedDevice?.address == device.address,
                    onConnect = { viewModel.connectDevice(device) },
                    onDismiss = { viewModel.blacklistCurrentDevice() },
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------------------------
// case_device (id 14)

/**
 * On (re)connect, the first commit's effect CaseFirmwareSync restores the last case: while the firmware phase is
 * IDLE, the version check runs with the stored serial and the live firmware version (else the stored one).
 */
suspend fun onCaseConnectionChanged(
    isConnected: Boolean,
    firmwareViewModel: CaseFirmwareViewModel,
    firmwareState: CaseFirmwareState,
    state: PelvoRoUiState,
) {
    @Suppress("UNCHECKED_CAST")
    val effect = CaseFirmwareSync(isConnected, firmwareViewModel, mutableStateOf(firmwareState), mutableStateOf(state), null)
        as suspend CoroutineScope.() -> Unit
    coroutineScope { effect() }
}

/** The case's detail page (the device part's drawPelvoRoScreen). */
@Composable
fun CaseScreenContent(
    controller: PelvoRoController,
    caseScanViewModel: CaseScanViewModel,
    firmwareViewModel: CaseFirmwareViewModel,
    navController: NavHostController,
    deviceViewModel: DeviceViewModel,
    isUpgrading: Boolean,
) {
    PelvoRoScreenKt.drawPelvoRoScreen(
        controller,
        caseScanViewModel,
        firmwareViewModel,
        { navController.popBackStack() },
        { navController.popBackStack() },
        { navController.navigate("case_firmware/_") },
        { navController.navigate("case_device_name_edit") },
        isUpgrading,
        currentComposer,
        0,
    )
}

// ---------------------------------------------------------------------------------------------
// case_device_name_edit (id 16)

/**
 * The case's rename form ([title] is its current name): saved through RenamePelvoRoAction (server
 * rename, then the device command, then the display name); a failure shows its message, success
 * closes the sheet. (UiLambda kind 0 is the same screen drawn by ScribeComposables.showRenameScreen.)
 */
@Composable
fun ChargingCaseContent(title: String, navController: NavHostController, viewModel: PelvoRoController) {
    var name by remember(title) { mutableStateOf(title) }
    var error by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    Column(Modifier.fillMaxWidth()) {
        titleBar(title = stringResource(R.string.device_name), onClose = { navController.popBackStack() })
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it; error = null },
                singleLine = true,
                isError = error != null,
                supportingText = error?.let { message -> { Text(message) } },
                modifier = Modifier.fillMaxWidth(),
            )
            Button(
                enabled = !saving && name.isNotBlank() && name != title,
                onClick = {
                    saving = true
                    scope.launch {
                        app.pelvoro.RenamePelvoRoAction(
                            viewModel,
                            { message -> error = message },
                            name.trim(),
                            { navController.popBackStack() },
                        ).run()
                        saving = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.speaker_save)) }
        }
    }
}

// ---------------------------------------------------------------------------------------------
// case_firmware/{version} (id 18)

/** When the update has finished (or failed) the case scan looks for the rebooted case again. */
fun onCasePhaseChanged(caseScanViewModel: CaseScanViewModel, uiState: CaseFirmwareState) {
    when (uiState.phase) {
        CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT -> caseScanViewModel.startSilentScan()
        CaseFirmwareViewModel.CaseOtaPhase.COMPLETED -> caseScanViewModel.refreshConnectionState()
        else -> Unit
    }
}

/** The case firmware screen for [version]; autoInstall (the route's query) starts it at once. */
@Composable
fun CaseFirmwareContent(
    backStackEntry: NavBackStackEntry,
    version: String,
    viewModel: CaseFirmwareViewModel,
    navController: NavHostController,
) {
    val autoInstall = backStackEntry.arguments?.getBoolean("autoInstall") ?: false
    CaseFirmwareScreenKt.CaseFirmwareScreen(
        version, autoInstall, viewModel,
        { navController.popBackStack() }, { navController.popBackStack() },
        currentComposer, 0,
    )
}
