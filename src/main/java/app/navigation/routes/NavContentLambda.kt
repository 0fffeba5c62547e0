/*
 * Renders the content of each bottom-sheet navigation destination, choosing which sheet to show by
 * an integer screen id fixed when the object is built. A caller builds one NavContentLambda per
 * route and calls it with that route's NavBackStackEntry. invoke then switches on screenId and
 * emits one bottomSheetDialog, or FallbackContent for unknown ids. Most branches look up the
 * back-stack entry routed "main" and scope their view models to it, so sheets share those
 * instances with anything else scoped to main. When "main" is absent a branch falls back to its
 * own entry or the default owner, shows a spinner, or navigates to "main". Dismissal usually pops
 * the back stack, but branches 0, 2 and 18 use confirmValueChange to refuse sheet changes under
 * set conditions.
 */
package app.navigation.routes

import ai.eltano.di.OtaReminderEntryPoint
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.bottomSheetDialog
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.rememberFilePickLauncher
import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import app.calendar2.NavigationHandler
import app.language.AppLanguagePicker
import app.language.SpeakLanguagePicker
import app.pelvoro.PelvoRoController
import app.webview.showWebPage
import dagger.hilt.EntryPoints
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ScribeConnectionViewModel
import app.cardlist.CardListViewModel
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel as koinViewModel
import app.util.MmkvManager as SessionStorage
import ui.palette.ListState as TagPickerViewModel
import java.net.URLDecoder

/**
 * 所有 bottomSheetDialog 路由内容的 Lambda 委托。
 */
class NavContentLambda(
    private val navController: NavHostController,
    private val screenId: Int,
) {

    constructor(navController: NavHostController, graphBuilder: NavGraphBuilder, screenId: Int) :
        this(navController, screenId)

    /**
     * Composes the sheet for this instance's screenId. Because screenId never changes for an
     * instance, the same branch runs on every recomposition. That keeps the remember,
     * LaunchedEffect and DisposableEffect calls inside a branch at stable positions, so their
     * state and effects survive recomposition.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Ids 0 to 19 each have a dedicated sheet, and any other value reaches the fallback sheet
        // at the end.
        when (screenId) {
            // skipPartiallyExpanded opens the sheet straight at full height, and the drag handle
            // slot shows ScreenHeader0 instead. An explicit dismiss request still pops the
            // destination. CalendarCardContent is built with 1 here and 0 in branch 1, and the
            // resulting object is invoked inside the sheet.
            0 -> bottomSheetDialog(
                // Not dismissible: the sheet refuses to be swiped hidden.
                sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true,
                    confirmValueChange = { it != SheetValue.Hidden },
                ),
                onDismissRequest = { navController.popBackStack() },
                dragHandle = { ScreenHeader0() },
            ) { CalendarCardContent(navController, backStackEntry, 1)() }

            // No sheetState is passed, so this sheet uses whatever bottomSheetDialog supplies by
            // default. Any dismiss request pops this destination.
            1 -> bottomSheetDialog(
                onDismissRequest = { navController.popBackStack() },
            ) { CalendarCardContent(navController, backStackEntry, 0)() }

            // Recording sheet: it shows only while the discuss state reports showRecordScreen, and
            // it needs view models scoped to main.
            2 -> {
                // getBackStackEntry throws IllegalArgumentException when no entry with that route
                // is on the back stack, and the catch turns this into null. Keying remember on
                // backStackEntry repeats the lookup only when this destination's entry changes,
                // not on every recomposition.
                val parentEntry = remember(backStackEntry) {
                    try {
                        navController.getBackStackEntry("main")
                    } catch (e: Exception) {
                        null
                    }
                }
                // Without a main entry the shared view models cannot be scoped, so nothing is
                // drawn. LaunchedEffect(Unit) navigates to main once instead of on every
                // recomposition.
                if (parentEntry == null) {
                    LaunchedEffect(Unit) { navController.navigate("main") }
                } else {
                    // Both view models are scoped to main, so recording and discussion state
                    // outlive this sheet. Every caller that scopes to main receives the same
                    // instances.
                    val discussViewModel = koinViewModel<DiscussViewModel>(viewModelStoreOwner = parentEntry)
                    val recordingViewModel = koinViewModel<RecordingViewModel>(viewModelStoreOwner = parentEntry)
                    val context = LocalContext.current
                    val scope = rememberCoroutineScope()
                    // Each StateFlow is collected separately, so a change in any one of them
                    // recomposes this branch and updates the matching argument of
                    // RecordScreenContent.
                    val sessionState by recordingViewModel.sessionState.collectAsState()
                    val timerState by recordingViewModel.timerState.collectAsState()
                    val segmentsState by recordingViewModel.segmentsState.collectAsState()
                    val uploadState by recordingViewModel.uploadState.collectAsState()
                    val summaryState by recordingViewModel.summaryState.collectAsState()
                    val refreshRequested by recordingViewModel.refreshRequested.collectAsState()
                    // showRecordScreen is the switch for this whole sheet. While it is false, none
                    // of the effects, dialogs or sheet below are composed.
                    val isActive = discussViewModel.uiStateFlow.collectAsState().value.showRecordScreen
                    // This is read directly instead of collected as state, so the value is
                    // refreshed only when some other state change recomposes this branch.
                    val isRecording =
                        recordingViewModel.recordingManager.isScribeRecording()
                    // hideRequested gates the confirmValueChange below: a move to Hidden is
                    // refused until the flag is true. requestClose and syncSheetVisibility receive
                    // this flag, and they are the only code here that can change it. Partial and
                    // expanded moves are always allowed.
                    val hideRequested = remember { mutableStateOf(false) }
                    val sheetState = rememberModalBottomSheetState(
                        skipPartiallyExpanded = true,
                        confirmValueChange = { it != SheetValue.Hidden || hideRequested.value },
                    )
                    // The effect is keyed on isActive, so closeWhenInactive runs on entry and
                    // again each time showRecordScreen flips. It sits outside the isActive check
                    // so that it still runs after the sheet content has stopped composing.
                    LaunchedEffect(isActive) { closeWhenInactive(isActive, navController) }
                    if (isActive) {
                        // Re-keyed on both isActive and the sheet's currentValue, so the
                        // visibility sync runs again whenever the sheet settles at a new value,
                        // not only when showRecordScreen changes.
                        LaunchedEffect(isActive, sheetState.currentValue) {
                            syncSheetVisibility(sheetState, hideRequested, isActive)
                        }
                        // The effect restarts each time refreshRequested changes, and
                        // onRefreshRequested receives the new value so it can tell which way the
                        // flag moved.
                        LaunchedEffect(refreshRequested) {
                            onRefreshRequested(recordingViewModel, refreshRequested)
                        }
                        // The callback is remembered on scope, context and the view model, so the
                        // launcher is not handed a fresh lambda on each recomposition. It is
                        // rebuilt only if one of those changes.
                        val onFilePicked = remember(scope, context, recordingViewModel) {
                            filePickHandler(scope, context, recordingViewModel)
                        }
                        // pickFile launches the file picker, and its result goes to onFilePicked.
                        // It is passed down as onPickFile so the content can start a pick.
                        val pickFile = rememberFilePickLauncher(context = context, onResult = onFilePicked)
                        val showConfirmDialog = remember { mutableStateOf(false) }
                        val showNavigateDialog = remember { mutableStateOf(false) }
                        // Both AlertDialogs are composed before the sheet and exist only while
                        // their flag is true. The flags are also handed to RecordScreenContent and
                        // the dialog buttons, which can raise or clear them. Dismissing a dialog
                        // outside its buttons only clears its own flag.
                        if (showConfirmDialog.value) {
                            AlertDialog(
                                onDismissRequest = { showConfirmDialog.value = false },
                                confirmButton = {
                                    ConfirmDialogButton(recordingViewModel, discussViewModel, showConfirmDialog)
                                },
                                dismissButton = { ConfirmDialogDismissButton(showConfirmDialog) },
                                title = { ConfirmDialogTitle() },
                                text = { ConfirmDialogText() },
                            )
                        }
                        if (showNavigateDialog.value) {
                            AlertDialog(
                                onDismissRequest = { showNavigateDialog.value = false },
                                confirmButton = {
                                    NavigateDialogButton(
                                        recordingViewModel,
                                        discussViewModel,
                                        navController,
                                        showNavigateDialog,
                                    )
                                },
                                dismissButton = { NavigateDialogDismissButton(showNavigateDialog) },
                                title = { NavigateDialogTitle() },
                                text = { NavigateDialogText() },
                            )
                        }
                        // This flag is remembered here rather than inside the content, so the
                        // options state survives recomposition of the sheet body.
                        val showOptions = remember { mutableStateOf(false) }
                        // The dismiss request does not pop the destination directly. It goes
                        // through requestClose with the discuss view model and hideRequested, so
                        // closing depends on those helpers and on the isActive effects above.
                        bottomSheetDialog(
                            sheetState = sheetState,
                            onDismissRequest = { requestClose(discussViewModel, hideRequested) },
                        ) {
                            RecordScreenContent(
                                isRecording = isRecording,
                                recordingViewModel = recordingViewModel,
                                discussViewModel = discussViewModel,
                                navController = navController,
                                onPickFile = pickFile,
                                sessionState = sessionState,
                                timerState = timerState,
                                segmentsState = segmentsState,
                                uploadState = uploadState,
                                summaryState = summaryState,
                                showNavigateDialog = showNavigateDialog,
                                showConfirmDialog = showConfirmDialog,
                                showOptions = showOptions,
                            )
                        }
                    }
                }
            }

            // Bluetooth pairing sheet: it asks for the scan and connect permissions, starts
            // scanning, and reacts to connection or adapter changes.
            3 -> {
                // The first lookup happens once, during the first composition. runCatching turns
                // the exception for a missing "main" route into null.
                val parentEntryState = remember {
                    mutableStateOf(runCatching { navController.getBackStackEntry("main") }.getOrNull())
                }
                // The lookup repeats once after the first composition, keyed on navController. If
                // a main entry is on the stack by then, it replaces the null and the spinner gives
                // way to the content.
                LaunchedEffect(navController) {
                    parentEntryState.value = runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                // While main is unknown, only a centred spinner is shown, and no view model,
                // permission request or scan is started.
                if (parentEntryState.value == null) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else {
                    // The !! holds because this branch runs only when the same state value was
                    // non-null in this composition.
                    val scribeConnectionViewModel =
                        koinViewModel<ScribeConnectionViewModel>(viewModelStoreOwner = parentEntryState.value!!)
                    val state by scribeConnectionViewModel.state.collectAsState()
                    val context = LocalContext.current
                    // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are the runtime Bluetooth permissions
                    // on newer Android versions. Both are requested together in one dialog.
                    val permissionsNeed =
                        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                    // The launcher is registered during composition, and the permission result map
                    // goes to onBluetoothPermissionResult along with the view model and context.
                    val permissionLauncher = rememberLauncherForActivityResult(
                        ActivityResultContracts.RequestMultiplePermissions(),
                    ) { result -> onBluetoothPermissionResult(scribeConnectionViewModel, context, result) }
                    // This runs once after the first composition, which is after the launcher
                    // above has been registered, so requestBluetoothPermissions can launch it.
                    LaunchedEffect(Unit) {
                        requestBluetoothPermissions(permissionsNeed, scribeConnectionViewModel, permissionLauncher, context)
                    }
                    // The effect re-runs when either the connected device or the Bluetooth-off
                    // flag changes, so onScribeStateChanged can navigate in response to a
                    // connection or the adapter being turned off.
                    LaunchedEffect(state.connectedDevice, state.isBluetoothOff) {
                        onScribeStateChanged(navController, state)
                    }
                    // Scanning starts once per entry into composition, independent of the
                    // permission effect above. The order of the two launches is not coordinated
                    // here.
                    LaunchedEffect(Unit) { startScribeScan(scribeConnectionViewModel, navController) }
                    // stopAllScanning runs when this branch leaves composition, for example when
                    // the sheet is popped. This ties the scan's lifetime to the sheet and not to
                    // the view model scoped to main.
                    DisposableEffect(Unit) {
                        onDispose { scribeConnectionViewModel.stopAllScanning() }
                    }
                    bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                        BluetoothPermissionContent(
                            state = state,
                            navController = navController,
                            scribeConnectionViewModel = scribeConnectionViewModel,
                        )
                    }
                }
            }

            // When main is missing, the sheet's own entry is used as owner. The three view models
            // are then private to this sheet and are cleared with it.
            4 -> {
                val parentEntry = remember(backStackEntry) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull() ?: backStackEntry
                }
                val scribeConnectionViewModel = koinViewModel<ScribeConnectionViewModel>(viewModelStoreOwner = parentEntry)
                val deviceViewModel = koinViewModel<DeviceViewModel>(viewModelStoreOwner = parentEntry)
                val firmwareViewModel = koinViewModel<ScribeFirmwareViewModel>(viewModelStoreOwner = parentEntry)
                val state by scribeConnectionViewModel.state.collectAsState()
                val deviceState by deviceViewModel.uiState.collectAsState()
                val otaInProgress by firmwareViewModel.otaInProgress.collectAsState()
                val checkPassed by firmwareViewModel.checkPassed.collectAsState()
                // The effect re-runs whenever the connected device changes, so
                // onScribeDeviceChanged sees each connect, disconnect and device swap.
                LaunchedEffect(state.connectedDevice) { onScribeDeviceChanged(firmwareViewModel, state) }
                // onCheckPassedChanged receives both the firmware and the connection view models,
                // so a change in the firmware check can act on the connection.
                LaunchedEffect(checkPassed) {
                    onCheckPassedChanged(firmwareViewModel, scribeConnectionViewModel, checkPassed)
                }
                val context = LocalContext.current
                // The detail sheet receives the view models and the already-collected states.
                // State changes therefore recompose it from here.
                bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                    app.scribe.ui.ScribeDetailSheet(
                        navController = navController,
                        scribeConnectionViewModel = scribeConnectionViewModel,
                        deviceViewModel = deviceViewModel,
                        firmwareViewModel = firmwareViewModel,
                        context = context,
                        state = state,
                        deviceState = deviceState,
                    )
                }
            }

            // Status sheet: it shows the scribe name next to DeviceViewModel's state.
            5 -> {
                val parentBackStackEntry = remember(backStackEntry) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull() ?: backStackEntry
                }
                val scribeConnectionViewModel =
                    koinViewModel<ScribeConnectionViewModel>(viewModelStoreOwner = parentBackStackEntry)
                val deviceViewModel = koinViewModel<DeviceViewModel>(viewModelStoreOwner = parentBackStackEntry)
                val state by scribeConnectionViewModel.state.collectAsState()
                val device = state.connectedDevice
                // The name is the connected device's name, or else the name of
                // DeviceViewModel.readLastDevice(). takeIf turns a blank name into null, and
                // orEmpty turns that into "". For example, with no connection and a stored name of
                // "  ", the result is "".
                val deviceChargeInfo = (device?.name ?: DeviceViewModel.readLastDevice().name).takeIf { !it.isBlank() }.orEmpty()

                bottomSheetDialog(
                    onDismissRequest = {
                        navController.popBackStack()
                    },
                ) {
                    ScribeStatusContent(
                        deviceChargeInfo = deviceChargeInfo,
                        navController = navController,
                        deviceViewModel = deviceViewModel,
                    )
                }
            }

            // Body sheet: it scopes its view models like branches 4 and 5, falling back to the
            // sheet's own entry when main is missing.
            6 -> {
                val parentEntry = remember(backStackEntry) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull() ?: backStackEntry
                }
                val scribeConnectionViewModel = koinViewModel<ScribeConnectionViewModel>(viewModelStoreOwner = parentEntry)
                val deviceViewModel = koinViewModel<DeviceViewModel>(viewModelStoreOwner = parentEntry)
                val state by scribeConnectionViewModel.state.collectAsState()
                bottomSheetDialog(
                    onDismissRequest = {
                        navController.popBackStack()
                    },
                ) {
                    ScribeBodyContent(
                        deviceViewModel = deviceViewModel,
                        navController = navController,
                        scribeConnectionViewModel = scribeConnectionViewModel,
                        state = state,
                    )
                }
            }

            // A missing deviceType means "scribe". A version of "_" marks "no version" and becomes
            // null, and any other string passes through unchanged. Bundle.getBoolean gives false
            // for a missing autoInstall key, and a null arguments bundle also yields false.
            7 -> {
                val deviceType = backStackEntry.arguments?.getString("deviceType") ?: "scribe"
                val version = backStackEntry.arguments?.getString("version")?.takeIf { it != "_" }
                val forceOtaNow = backStackEntry.arguments?.getBoolean("autoInstall") ?: false
                bottomSheetDialog(
                    onDismissRequest = {
                        navController.popBackStack()
                    },
                ) {
                    DeviceTypeContent(
                        deviceType = deviceType,
                        version = version,
                        forceOtaNow = forceOtaNow,
                        navController = navController,
                    )
                }
            }

            // A selected language goes to NavigationHandler built with 6, which decides the
            // navigation. The picker's own dismiss pops this destination, just like the sheet's
            // dismiss request.
            8 -> bottomSheetDialog(
                onDismissRequest = {
                    navController.popBackStack()
                },
            ) {
                SpeakLanguagePicker(
                    onLanguageSelected = { NavigationHandler(navController, 6)(it) },
                    onDismiss = { navController.popBackStack() },
                )
            }

            // dismiss first animates the sheet to hidden and pops only when that coroutine
            // completes, so the destination leaves after the hide animation. invokeOnCompletion
            // also fires if the launch is cancelled, so the pop still happens then. The same
            // dismiss is used both for the sheet and inside its content.
            9 -> {
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                val scope = rememberCoroutineScope()
                val dismiss: () -> Unit = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion { navController.popBackStack() }
                }
                bottomSheetDialog(
                    sheetState = sheetState,
                    onDismissRequest = dismiss,
                ) {
                    DeviceSheetContent(
                        onDismiss = dismiss,
                        navController = navController,
                    )
                }
            }

            // This is the same hide-then-pop pattern as branch 9. The content also receives scope
            // and sheetState, so it can drive the sheet itself before or instead of calling
            // onDismiss.
            10 -> {
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                val scope = rememberCoroutineScope()
                val dismiss: () -> Unit = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion { navController.popBackStack() }
                }
                bottomSheetDialog(
                    sheetState = sheetState,
                    onDismissRequest = dismiss,
                ) {
                    DeviceSheetActionContent(
                        onDismiss = dismiss,
                        scope = scope,
                        sheetState = sheetState,
                        navController = navController,
                    )
                }
            }

            // Tag picker sheet: the previous destination leaves its arguments in its
            // savedStateHandle, and the chosen tag comes from the main card list.
            11 -> {
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                val scope = rememberCoroutineScope()
                val dismiss: () -> Unit = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion { navController.popBackStack() }
                }
                // 读取并清除上一页通过 savedStateHandle 传入的标签参数
                val previousEntry = navController.previousBackStackEntry
                // The keys are removed straight after reading, so each value is handed over once.
                // Later recompositions read null here, but index is remembered from the first read.
                val tagName = previousEntry?.savedStateHandle?.get<String>("tag_name")
                val index = remember { previousEntry?.savedStateHandle?.get<Int>("tag_index") ?: 0 }
                val autoClassify = previousEntry?.savedStateHandle?.get<Boolean>("tag_auto_classify")
                // These removals run during composition, on every recomposition. After the first
                // pass the keys are already gone, so later removals find nothing.
                previousEntry?.savedStateHandle?.remove<String>("tag_name")
                previousEntry?.savedStateHandle?.remove<Int>("tag_index")
                previousEntry?.savedStateHandle?.remove<Boolean>("tag_auto_classify")
                // The lookup is remembered per navController, so it is not repeated on
                // recomposition. A main entry that appears later is not picked up.
                val mainEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                // Without main there is no card list view model, and the tags fall back to an
                // empty flow below.
                val cardListViewModel = if (mainEntry != null) {
                    koinViewModel<CardListViewModel>(viewModelStoreOwner = mainEntry)
                } else {
                    null
                }
                // The initial value is an empty list, so the first frame shows no tags until the
                // flow emits.
                val allTags by (cardListViewModel?.tags ?: flowOf(emptyList())).collectAsState(emptyList())
                // Tags with no cards are dropped, and index is interpreted as a position in this
                // filtered list.
                val tagList = allTags.filter { it.cardCount > 0 }
                // The index is clamped to the filtered list. With 3 tags and index 5, coerceIn(0,
                // 2) picks the last tag. With no tags, maxOf(-1, 0) gives the range 0..0,
                // getOrNull(0) returns null, and selectedTag is null.
                val selectedTag = tagList.getOrNull(index.coerceIn(0, maxOf(tagList.size - 1, 0)))

                // No owner is passed, so this view model comes from the current
                // LocalViewModelStoreOwner and not from main.
                val component = koinViewModel<TagPickerViewModel>()

                // The effect re-runs only when the clamped selection changes, including a change
                // to null when the list empties.
                LaunchedEffect(selectedTag) {
                    component.selectTag(selectedTag)
                }

                bottomSheetDialog(
                    sheetState = sheetState,
                    onDismissRequest = dismiss,
                ) {
                    TagPickerContent(
                        viewModel = component,
                        onDismiss = dismiss,
                        cardListViewModel = cardListViewModel,
                    )
                }
            }

            // Device list sheet: it combines connection, device and case scan state. Each view
            // model uses main as owner when present and the default owner otherwise.
            12 -> {
                val mainEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                val connectionViewModel = if (mainEntry != null) {
                    koinViewModel<ScribeConnectionViewModel>(viewModelStoreOwner = mainEntry)
                } else {
                    koinViewModel<ScribeConnectionViewModel>()
                }
                val scribeDeviceViewModel = if (mainEntry != null) {
                    koinViewModel<DeviceViewModel>(viewModelStoreOwner = mainEntry)
                } else {
                    koinViewModel<DeviceViewModel>()
                }
                val caseScanViewModel = if (mainEntry != null) {
                    koinViewModel<CaseScanViewModel>(viewModelStoreOwner = mainEntry)
                } else {
                    koinViewModel<CaseScanViewModel>()
                }
                val connectionState by connectionViewModel.state.collectAsState()
                val deviceState by scribeDeviceViewModel.uiState.collectAsState()
                val caseScanState by caseScanViewModel.state.collectAsState()
                // The initial value null is needed because currentBackStackEntryFlow is a plain
                // Flow with no current value before its first emission.
                val currentEntry by navController.currentBackStackEntryFlow.collectAsState(null)
                // This runs on every navigation change, including when another destination is
                // pushed over this one or popped back to it. connectionState is captured when the
                // effect starts, so connection changes alone do not re-run it.
                LaunchedEffect(currentEntry) {
                    onCurrentEntryChanged(scribeDeviceViewModel, currentEntry, connectionState)
                }
                val serverDevices = deviceState.serverDevices
                // The first server device with type 0 becomes scribeServerDevice, and the first
                // with type 1 becomes caseServerDevice. Later duplicates of a type are ignored,
                // and either value is null when nothing matches.
                val scribeServerDevice = serverDevices.firstOrNull { it.type == 0 }
                val caseServerDevice = serverDevices.firstOrNull { it.type == 1 }
                // Fallback order: a non-blank display override, then a non-blank server name, then
                // the stored "pen_last_device_name" (a storage exception becomes null), then "".
                // The result is remembered on the server device and the override, so the stored
                // name is read again only when one of those keys changes.
                val headphoneName = remember(scribeServerDevice, deviceState.deviceDisplayNameOverride) {
                    deviceState.deviceDisplayNameOverride
                        ?.takeIf { it.isNotBlank() }
                        ?: scribeServerDevice?.name?.takeIf { it.isNotBlank() }
                        ?: runCatching { SessionStorage.getString("pen_last_device_name") }.getOrNull()
                        ?: ""
                }
                // Case scanning is offered when the server lists a case device or when case
                // scanning reports Bluetooth as off.
                val caseCanScan = caseServerDevice != null || caseScanState.isBluetoothOff
                // The name comes from the server case device if it is non-blank, then from the
                // currently connected case if non-blank, and otherwise is "".
                val pelvoRoName = caseServerDevice?.name?.takeIf { it.isNotBlank() }
                    ?: caseScanState.connectedDevice?.name?.takeIf { it.isNotBlank() }
                    ?: ""

                bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                    DeviceListContent(
                        scribeServerDevice = scribeServerDevice,
                        caseCanScan = caseCanScan,
                        headphoneName = headphoneName,
                        pelvoRoName = pelvoRoName,
                        navController = navController,
                        connectionState = connectionState,
                        deviceState = deviceState,
                        caseScanState = caseScanState,
                    )
                }
            }

            // Case detail sheet: its view model is scoped to main when present, otherwise to the
            // default owner.
            13 -> {
                val cardEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                val viewModel = if (cardEntry != null) {
                    koinViewModel<CaseScanViewModel>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<CaseScanViewModel>()
                }
                // cancelJobs runs when the sheet leaves composition. Cleanup is therefore tied to
                // the sheet, not to the view model's own lifetime, which may be main's.
                DisposableEffect(Unit) {
                    onDispose { viewModel.cancelJobs() }
                }
                bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                    CaseDetailContent(
                        viewModel = viewModel,
                        navController = navController,
                    )
                }
            }

            // Case screen sheet: four view models share one owner choice, main or the default. The
            // upgrading flag combines firmware phase with the application-wide OTA reminder state.
            14 -> {
                val cardEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                val viewModel = if (cardEntry != null) {
                    koinViewModel<PelvoRoController>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<PelvoRoController>()
                }
                val caseScanViewModel = if (cardEntry != null) {
                    koinViewModel<CaseScanViewModel>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<CaseScanViewModel>()
                }
                val firmwareViewModel = if (cardEntry != null) {
                    koinViewModel<CaseFirmwareViewModel>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<CaseFirmwareViewModel>()
                }
                val deviceViewModel = if (cardEntry != null) {
                    koinViewModel<DeviceViewModel>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<DeviceViewModel>()
                }
                val state by viewModel.state.collectAsState()
                val firmwareState by firmwareViewModel.state.collectAsState()
                val scanState by caseScanViewModel.state.collectAsState()
                // The coordinator is fetched through a Hilt entry point on the application
                // context, so it comes from the application's component rather than any back-stack
                // entry. remember avoids repeating the lookup on recomposition.
                val otaCoordinator = remember(navController) {
                    val applicationContext = navController.context.applicationContext
                    EntryPoints.get(applicationContext, OtaReminderEntryPoint::class.java).coordinator()
                }
                // forcedMacsFlow is a map from device serial to a flag, and it is collected so
                // that changes in the coordinator recompose this sheet.
                val upgradingBySerial by otaCoordinator.forcedMacsFlow.collectAsState()
                // The serial is the connected case's address, or else the stored
                // "case_last_device_address", or else "" when the key is missing or storage
                // throws.
                val caseSerial = scanState.connectedDevice?.address
                    ?: runCatching { SessionStorage.getString("case_last_device_address") }.getOrNull()
                    ?: ""
                // A blank serial never counts as pending. Otherwise the map must hold true for
                // that serial, and a missing key counts as false.
                val hasPendingUpdate = caseSerial.isNotBlank() && upgradingBySerial[caseSerial] == true
                // The sheet counts as upgrading while the firmware phase is DOWNLOAD_PENDING or
                // the coordinator marks this serial. Either condition alone is enough.
                val isUpgrading =
                    firmwareState.phase == CaseFirmwareViewModel.CaseOtaPhase.DOWNLOAD_PENDING || hasPendingUpdate
                val isConnected = scanState.connectionState == CaseScanViewModel.CaseConnectionState.CONNECTED
                // The effect is keyed only on isConnected, so firmwareState and state are the
                // values captured when the connection flips. Their later updates do not re-run it.
                LaunchedEffect(isConnected) {
                    onCaseConnectionChanged(isConnected, firmwareViewModel, firmwareState, state)
                }
                bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                    CaseScreenContent(
                        controller = viewModel,
                        caseScanViewModel = caseScanViewModel,
                        firmwareViewModel = firmwareViewModel,
                        navController = navController,
                        deviceViewModel = deviceViewModel,
                        isUpgrading = isUpgrading,
                    )
                }
            }

            // A selected language goes to NavigationHandler built with 7, and back from the picker
            // pops this destination.
            15 -> bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                AppLanguagePicker(
                    onLanguageSelected = { NavigationHandler(navController, 7)(it) },
                    onBack = { navController.popBackStack() },
                )
            }

            // Charging case sheet: it shows a title and the controller scoped to main, or to the
            // default owner when main is missing.
            16 -> {
                val cardEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                val viewModel = if (cardEntry != null) {
                    koinViewModel<PelvoRoController>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<PelvoRoController>()
                }
                val caseScanViewModel = if (cardEntry != null) {
                    koinViewModel<CaseScanViewModel>(viewModelStoreOwner = cardEntry)
                } else {
                    koinViewModel<CaseScanViewModel>()
                }
                val state by viewModel.state.collectAsState()
                val scanState by caseScanViewModel.state.collectAsState()
                // Title order: a non-blank display override, then a non-blank connected case name,
                // then the literal "Charging Case". takeIf with isNullOrBlank gives null for null,
                // empty or blank values, which moves the elvis chain on.
                val title = state.displayNameOverride.takeIf { !it.isNullOrBlank() }
                    ?: scanState.connectedDevice?.name.takeIf { !it.isNullOrBlank() }
                    ?: "Charging Case"
                bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                    ChargingCaseContent(title, navController, viewModel)
                }
            }

            // Connection status sheet: it only reads the connection state and passes it down with
            // navController.
            17 -> {
                val parentEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                val scribeConnectionViewModel = if (parentEntry != null) {
                    koinViewModel<ScribeConnectionViewModel>(viewModelStoreOwner = parentEntry)
                } else {
                    koinViewModel<ScribeConnectionViewModel>()
                }
                val state by scribeConnectionViewModel.state.collectAsState()
                bottomSheetDialog(
                    onDismissRequest = { navController.popBackStack() },
                ) {
                    ConnectionStatusContent(
                        navController = navController,
                        state = state,
                    )
                }
            }

            // Case firmware sheet: it reacts to OTA phase changes and cannot be closed while an
            // update is running.
            18 -> {
                val parentEntry = remember(navController) {
                    runCatching { navController.getBackStackEntry("main") }.getOrNull()
                }
                val viewModel = if (parentEntry != null) {
                    koinViewModel<CaseFirmwareViewModel>(viewModelStoreOwner = parentEntry)
                } else {
                    koinViewModel<CaseFirmwareViewModel>()
                }
                val caseScanViewModel = if (parentEntry != null) {
                    koinViewModel<CaseScanViewModel>(viewModelStoreOwner = parentEntry)
                } else {
                    koinViewModel<CaseScanViewModel>()
                }
                val uiState by viewModel.state.collectAsState()
                val phase = uiState.phase
                // The effect is keyed on phase, so onCasePhaseChanged runs with the uiState of
                // each phase change and not on other field updates.
                LaunchedEffect(phase) { onCasePhaseChanged(caseScanViewModel, uiState) }
                // "_" marks "no version" as in branch 7, but here it becomes "" rather than null,
                // and a missing argument also gives "".
                val version = backStackEntry.arguments?.getString("version")?.takeIf { it != "_" }.orEmpty()
                // 升级进行中时禁止关闭弹窗
                val inProgress = listOf(
                    CaseFirmwareViewModel.CaseOtaPhase.DOWNLOADING,
                    CaseFirmwareViewModel.CaseOtaPhase.PREPARING,
                    CaseFirmwareViewModel.CaseOtaPhase.TRANSFERRING,
                    CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT,
                    CaseFirmwareViewModel.CaseOtaPhase.VERIFYING,
                ).contains(uiState.phase)
                // While inProgress is true, confirmValueChange refuses every change of sheet
                // value, not only hiding, so the sheet can neither be dragged down nor hidden.
                val sheetState = rememberModalBottomSheetState(
                    skipPartiallyExpanded = true,
                    confirmValueChange = { !inProgress },
                )
                // The dismiss request is guarded by the same check, so a tap outside the sheet
                // during an update does nothing.
                bottomSheetDialog(
                    sheetState = sheetState,
                    onDismissRequest = { if (!inProgress) navController.popBackStack() },
                ) {
                    // The content receives backStackEntry as well as the parsed version, so it can
                    // read route arguments directly.
                    CaseFirmwareContent(backStackEntry, version, viewModel, navController)
                }
            }
            // Web page sheet: the url argument arrives URL-encoded so it can sit inside the route.
            19 -> {
                val rawUrl = backStackEntry.arguments?.getString("url") ?: ""
                // This decodes with UTF-8, so "%2F" becomes "/" and "+" becomes a space. A missing
                // argument gives "", which decodes to "".
                val url = URLDecoder.decode(rawUrl, "UTF-8")
                bottomSheetDialog(
                    onDismissRequest = { navController.popBackStack() },
                ) {
                    // The page's own close callback pops this destination, just like the sheet's
                    // dismiss request.
                    showWebPage(url, null) { navController.popBackStack() }
                }
            }
            else -> bottomSheetDialog(onDismissRequest = { navController.popBackStack() }) {
                // Any screenId outside 0 to 19 gets this generic sheet, which pops on dismissal.
                FallbackContent(navController)
            }
        }
    }
}
