/*
 * Runs one of many small UI and coroutine actions, picked by caseIndex, so that a single callable
 * type can stand in for many different lambdas. Each branch casts the three untyped slots to the
 * types it needs and then works on them: it sets flags in Compose state, calls callbacks, launches
 * coroutines, updates view-model state or navigates. The secondary constructors put their
 * arguments into the slots in the order that their target branch reads them. Most branches end in
 * Unit. Branches 6, 9 and 13 and the fallback branch return a computed value.
 */
package app.calendar

import account.AccountViewModel
import account.updateLogoutDialog
import ai.eltano.R
import ai.eltano.device.DeviceType
import ai.eltano.reminder.OtaSession
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.service.PendingScribeAttachmentStore
import ai.eltano.ui.case_device.CaseFirmwareViewModel
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.DeviceDetailState
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.ui.main.composable.MarkdownRenderState
import ai.eltano.ui.main.composable.SwipeCloseCoroutine
import app.preferences.PreferenceOption
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavController
import app.cardlist.CardCreationViewModel
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel
import app.obvilia.SettingsViewModel
import app.dispatch.DeviceSyncTask
import app.dispatch.SheetStateTask
import app.navigation.BringIntoViewModifier
import app.navigation.CoordinatesHolder
import app.navigation.SwipeState
import app.navigation.routes.NavigateAction
import app.scribe.ui.DeviceCallback
import app.scribe.ui.DeviceViewModel
import app.scribe.ui.ViewModelAction
import app.support.ItemMeasurements
import app.ui.render.ImageLoader
import app.util.MmkvManager
import boxscope.SizeConstraints
import bundles.StatusBundle
import changes.ItemProvider
import changes.ScopeRef
import checks.Preconditions
import coil.compose.AsyncImagePainter
import composition.ComposerCore
import composition.ContentReference
import composition.FeedbackAction
import composition.Handshake
import composition.MeasuredItem
import composition.RecordingStateHolder
import disposal.DisposableHandle2
import disposal.DisposableWrapper
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import app.ota.OtaSessionStore
import placement.FinishLoadingReference
import providers.Getter
import recording.RecordingBinding
import recording.RecordingHost
import recording.RecordingState
import recording.RecordingSync
import relocation.BringIntoViewNode
import results.Measured
import results.Result
import status.StatusSnapshot
import taskqueue.TaskCounter
import taskqueue.TaskStep
import widgets.DateSelectionState
import widgets.SheetController
import widgets.SheetControllerImpl

/**
 * Holds three untyped slots and a branch selector; invoke reads both. A slot holding the wrong
 * type fails with ClassCastException only at a cast to a concrete class. Casts to generic types
 * such as MutableState<Boolean> are unchecked and fail later, at first use.
 */
class ViewActionTask(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val caseIndex: Int,
) : () -> Any? {

    /**
     * Sets up branch 10; contentReference is accepted but never stored, so it has no effect on the
     * result.
     */
    constructor(
        composer: ComposerCore,
        scopeRef: ScopeRef,
        handshake: Handshake,
        contentReference: ContentReference,
    ) : this(composer, scopeRef, handshake, 10)

    /**
     * Puts valueState into arg2 and flagState into arg3, the reverse of the parameter order, so a
     * branch reading arg2 gets the value state.
     */
    constructor(
        arg1: Any?,
        flagState: MutableState<*>,
        valueState: State<*>,
        caseIndex: Int,
    ) : this(arg1, valueState, flagState, caseIndex)

    /**
     * Reorders the arguments so the swipe state lands in arg1 and the scope in arg2, as branch 5
     * expects.
     */
    constructor(
        scope: CoroutineScope,
        state: SwipeState,
        onDismiss: () -> Unit,
    ) : this(state, scope, onDismiss, 5)

    /**
     * Returns Unit unless a branch returns early: 6 yields a Modifier, 9 a Rect or null, 13 a
     * Result, and the fallback a RecordingBinding. Branch 10 never returns normally.
     */
    override operator fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val sheetState = arg1 as SheetController
                val scope = arg2 as CoroutineScope
                val isSheetOpen = arg3 as MutableState<Boolean>

                val controller = sheetState as SheetControllerImpl
                // When shouldShow is false nothing happens and isSheetOpen keeps its current
                // value.
                if (controller.shouldShow()) {
                    scope.launch(block = SheetStateTask(controller, null, 1))
                    // The flag is cleared straight after launch is called, without waiting for the
                    // launched sheet task to finish.
                    isSheetOpen.value = false
                }
            }

            1 -> {
                val state = arg1 as DeviceDetailState
                val clipboard = arg2 as ClipboardManager
                val context = arg3 as Context

                // An empty serial number copies nothing and shows no toast.
                if (state.serialNumber.isNotEmpty()) {
                    val clip = ClipData.newPlainText("SerialNumber", state.serialNumber)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, R.string.common_copied, Toast.LENGTH_SHORT).show()
                }
            }

            2 -> {
                val onConfirm = arg1 as (String) -> Unit
                val onDismiss = arg2 as () -> Unit
                val textState = arg3 as MutableState<String>

                // Blank input, whether empty or all whitespace, leaves the dialog open. Accepted
                // text is trimmed first, so "  abc " is confirmed as "abc", and the dismiss call
                // comes only after the confirm call.
                if (!textState.value.isBlank()) {
                    onConfirm(textState.value.trim())
                    onDismiss()
                }
            }

            3 -> {
                val datePickerState = arg1 as DateSelectionState
                val selectedDate = arg3 as MutableState<LocalDate?>
                // In this branch arg2 is the visibility flag and arg3 the date holder, so callers
                // must pass them in that order.
                val showDatePicker = arg2 as MutableState<Boolean>
                val selectedMillis = datePickerState.selectedDateMillis()
                // A null selection keeps the previously stored date, but the picker still closes
                // below. For example, a selection of 0 ms is stored as 1970-01-01.
                if (selectedMillis != null) {
                    // The date is taken in UTC, matching the picker's UTC-midnight selection, so
                    // the stored day does not depend on the device time zone.
                    val localDate = Instant.ofEpochMilli(selectedMillis)
                        .atZone(ZoneOffset.UTC)
                        .toLocalDate()

                    selectedDate.value = localDate

                }
                showDatePicker.value = false
            }

            4 -> {
                val onCategorySelected = arg1 as (Any?) -> Unit
                val category = arg2 as Pair<*, *>
                val showCategoryDialog = arg3 as MutableState<Boolean>
                // Only the first element of the pair reaches the callback; the second is ignored.
                onCategorySelected(category.first)
                showCategoryDialog.value = false
            }
            5 -> {
                val scope = arg2 as CoroutineScope
                val state = arg1 as SwipeState
                val onDismiss = arg3 as () -> Unit
                // Dismissal runs inside the launched coroutine, so this call returns before the
                // swipe close finishes.
                scope.launch(block = SwipeCloseCoroutine(state, onDismiss, null))
            }

            6 -> {
                val modifier: Modifier = Modifier
                val painter = arg1 as AsyncImagePainter
                val constraints = arg2 as SizeConstraints
                val density = arg3 as Density

                // Before the image has loaded the inner painter can be null, and the default size
                // is then used.
                val intrinsicSize = painter.state.painter?.intrinsicSize

                // Unspecified or infinite sizes cannot be scaled meaningfully, so they also fall
                // back to the default size.
                if (intrinsicSize != null &&
                    intrinsicSize != Size.Unspecified &&
                    intrinsicSize.width != Float.POSITIVE_INFINITY &&
                    intrinsicSize.height != Float.POSITIVE_INFINITY
                ) {
                    val intrinsicWidth = intrinsicSize.width
                    val intrinsicHeight = intrinsicSize.height

                    // Images are only scaled down, never up, and height is not checked against any
                    // limit. For example, an intrinsic size of 2000x1000 px with a maxWidth of
                    // 1000 gives a scale of 0.5 and a target of 1000x500 px.
                    val scale: Float = if (intrinsicWidth > constraints.constraints.maxWidth) {
                        constraints.constraints.maxWidth / intrinsicWidth
                    } else {
                        1f
                    }

                    val targetWidth = intrinsicWidth * scale
                    val targetHeight = intrinsicHeight * scale

                    // Density turns the pixel sizes into dp for the size modifier.
                    return with(density) {
                        modifier.size(
                            width = targetWidth.toDp(),
                            height = targetHeight.toDp()
                        )
                    }
                }
                return modifier.size(ImageLoader.DefaultImageSize)
            }

            7 -> {
                val onLanguageSelect = arg1 as (SpeakLanguageEnum) -> Unit
                val language = arg2 as SpeakLanguageEnum
                val onDialogDismiss = arg3 as () -> Unit

                // The selection is applied before the dialog is dismissed.
                onLanguageSelect(language)
                onDialogDismiss()
            }

            8 -> {
                val viewModel = arg1 as DeviceViewModel
                val onSelected = arg2 as (() -> Unit)?
                val deviceName = arg3 as String

                // A failure to persist the name is swallowed; the in-memory state below is still
                // updated.
                runCatching { MmkvManager.put("pen_last_device_name", deviceName) }
                val state = viewModel.uiState

                // The compare-and-set loop rereads and retries if another writer changed the state
                // in between, so concurrent updates to other fields are not lost.
                do {
                    val current = state.value
                } while (!state.compareAndSet(current, current.copy(lastDeviceName = deviceName)))

                val serialNumber = viewModel.serialNumber.value
                // A sync runs only when a serial number is known, and it runs on the IO
                // dispatcher, off the caller's thread.
                if (serialNumber.isNotEmpty()) {
                    viewModel.scope.launch(
                        Dispatchers.IO,
                        block = DeviceSyncTask(viewModel, deviceName, serialNumber, null, 16)
                    )
                }

                // The optional callback runs whether or not a sync was started, and without
                // waiting for it.
                onSelected?.invoke()
            }

            9 -> {
                val node = arg1 as BringIntoViewNode
                val current = arg2 as NodeCoordinator
                val localRect = arg3 as Getter
                // If no rect is found, the branch returns null and the responder is never
                // consulted.
                val currentBounds = BringIntoViewNode.findRect(node, current, localRect)
                return if (currentBounds != null) {
                    val responder = node.responder
                    // A zero viewport means layout has not reached the parents yet, so the offset
                    // cannot be computed and the branch stops with an illegal-state error.
                    if (responder.viewportSize == IntSize.Zero) {
                        Preconditions.throwIllegalState(
                            "Expected BringIntoViewRequester to not be used before parents are placed."
                        )
                    }
                    // Shifts the rect by the negated offset from the responder, giving where the
                    // rect would sit after that scroll.
                    currentBounds.translate(
                        -responder.calculateOffset(currentBounds, responder.viewportSize, 0L)
                    )
                } else {
                    null
                }
            }

            10 -> {
                val composer = arg1 as ComposerCore
                val snapshot = arg2 as ScopeRef
                val savedStateHandshake = arg3 as Handshake

                // The guarded block always ends in a NullPointerException; the swapped state is restored on the way out.
                val writer = composer.changeWriter
                // The nested try/finally blocks undo the changes in the reverse order they were
                // made: first enabled, then handshake, group indices and tracked values, and last
                // scopeRef. Every field is restored even though the inner block throws.
                val previousScopeRef = writer.scopeRef
                try {
                    writer.scopeRef = snapshot
                    val previousHandshake = composer.handshake
                    val previousGroupIndices = composer.groupIndices
                    val previousTrackedValues = composer.trackedValues
                    // Both values are cleared to null while the swapped handshake is active, and
                    // the saved ones come back in the finally block.
                    composer.groupIndices = null
                    composer.trackedValues = null
                    try {
                        composer.handshake = savedStateHandshake
                        val previousEnabled = writer.enabled
                        try {
                            writer.enabled = false
                            throw NullPointerException()
                        } finally {
                            writer.enabled = previousEnabled
                        }
                    } finally {
                        composer.handshake = previousHandshake
                        composer.groupIndices = previousGroupIndices
                        composer.trackedValues = previousTrackedValues
                    }
                } finally {
                    writer.scopeRef = previousScopeRef
                }
            }

            11 -> {
                val onConfirm = arg1 as (String) -> Unit
                val name = arg2 as String
                val showDialog = arg3 as MutableState<Boolean>

                // The name is passed through as given, with no trimming or blank check, unlike
                // branch 2.
                onConfirm(name)
                showDialog.value = false
            }

            12 -> {
                val viewModel = arg1 as SettingsViewModel
                val context = arg2 as Context
                val showConfirmLogoutDialog = arg3 as MutableState<Boolean>

                // Logout is blocked with a toast while a recording is running; otherwise only the
                // confirmation dialog is shown.
                if (viewModel.speechRecordingManager.isRecording().value) {
                    Toast.makeText(context, R.string.logout_blocked_recording, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    showConfirmLogoutDialog.value = true
                }
            }

            13 -> {
                val item = arg1 as MeasuredItem?
                val scrollApi = arg2 as FeedbackAction
                val measurer = arg3 as ItemProvider

                if (item != null) {
                    // With an item present, the list first scrolls by that item's size minus the
                    // current anchor offset. A null item skips the scroll.
                    scrollApi.scrollBy(scrollApi.sizeOf(item) - scrollApi.anchorOffset)
                }
                val anchorOffset = scrollApi.anchorOffset
                // Measures from the anchor offset, which the scroll above may have just changed;
                // the last measurement supplies the anchor.
                val anchorOpt = ItemMeasurements.measure(scrollApi, null, anchorOffset, null)
                val anchorPos = anchorOpt.lastOrNull()?.anchor
                var itemProviders = measurer.provideItems(anchorPos)
                // When there is an anchor and at least one item, the first item is rebuilt as a
                // Measured carrying its offset and the anchor, then moved to the end. For example,
                // [a, b, c] becomes [b, c, a'].
                if (anchorPos != null && !itemProviders.isEmpty()) {
                    val firstElement = itemProviders.first()
                    val rest = itemProviders.drop(1)
                    val new = Measured(firstElement.offset, null, anchorPos)
                    itemProviders = rest.plus(listOf(new))
                }
                // The result lists the provided items first, followed by the anchor measurements.
                return Result(itemProviders.plus(anchorOpt))
            }

            14 -> {
                val onCategorySelected = arg1 as (String) -> Unit
                val category = arg2 as PreferenceOption
                val showCategoryDialog = arg3 as MutableState<Boolean>

                // Only the option's value string reaches the callback, not the option itself.
                onCategorySelected(category.value)
                showCategoryDialog.value = false
            }

            15 -> {
                val viewModel = arg1 as AccountViewModel
                val context = arg2 as Context
                val showConfirmLogoutDialog = arg3 as MutableState<Boolean>

                // Same rule as branch 12, but the dialog flag is set through updateLogoutDialog
                // instead of directly.
                if (viewModel.speechRecordingManager.isRecording().value) {
                    Toast.makeText(context, R.string.logout_blocked_recording, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    updateLogoutDialog(showConfirmLogoutDialog, true)
                }
            }

            16 -> {
                val task = arg1 as TaskStep
                val state = arg2 as MarkdownRenderState
                val popSiblingIndex = arg3 as Ref.IntRef

                // The step runs before the counter is touched, so the decrement marks work that
                // has already finished.
                task.run()
                val counter = state.taskCounter as TaskCounter
                val index = popSiblingIndex.element
                var current: Int
                // Decrement only when bits 27..30 of the counter match the given index.
                do {
                    // Example: with index 2 and a counter of 0x10000005, the shifted and masked
                    // bits equal 2, so 0x10000004 is stored. If those bits were 3, the same value
                    // is written back unchanged.
                    current = counter.get()
                } while (!counter.compareAndSet(
                        current,
                        if (((current ushr 27) and 0xf) == index) current - 1 else current,
                    ))
            }

            17 -> {
                val onDateSelected = arg1 as (LocalDate) -> Unit
                val onDismissRequest = arg3 as (LocalDate) -> Unit
                val selectedDate = arg2 as LocalDate

                // Both callbacks receive the same date; selection runs first, then dismissal.
                onDateSelected(selectedDate)
                onDismissRequest(selectedDate)
            }

            18 -> {
                val phase = arg1 as CaseFirmwareViewModel.CaseOtaPhase
                val viewModel = arg2 as CaseFirmwareViewModel
                val leaveStage = arg3 as () -> Unit

                // Cleanup runs only while a download is in progress or pending; in every other
                // phase the branch just leaves the stage.
                if (phase == CaseFirmwareViewModel.CaseOtaPhase.DOWNLOADING ||
                    phase == CaseFirmwareViewModel.CaseOtaPhase.DOWNLOAD_PENDING) {
                    viewModel.cancelJobs()
                    viewModel.downloadJob?.cancel()
                    viewModel.reminderJob?.cancel()
                    // Clearing both flags means the session is no longer counted as downloading or
                    // cancelled after leaving.
                    viewModel.otaSession.isDownloading = false
                    viewModel.isCancelled = false
                    val session = viewModel.stateFlow

                    // A compare-and-set loop resets the phase to IDLE and drops both error fields,
                    // keeping the other fields of any concurrent update.
                    do {
                        val existing = session.value
                        val progress = existing.copy(
                            phase = CaseFirmwareViewModel.CaseOtaPhase.IDLE,
                            errorMessage = null,
                            preCheckError = null,
                        )
                    } while (!session.compareAndSet(
                            existing, progress,
                        ))
                }

                // Leaving happens in every phase, after any cleanup.
                leaveStage()
            }

            19 -> {
                val onDeviceSelected = arg1 as (Any?, String) -> Unit
                val dev = arg2 as SpeakerListItem
                val currentUserLabel = arg3 as String

                // Only the device id and the label reach the callback; the rest of the item is not
                // passed on.
                onDeviceSelected(dev.id, currentUserLabel)
            }

            20 -> {
                val registration = arg1 as DisposableHandle2?
                val onResume = arg2 as () -> Unit
                val lastScreen = arg3 as MutableState<String>

                // The screen marker is cleared before the registration is disposed and before
                // onResume runs. A null registration skips disposal.
                lastScreen.value = ""
                if (registration != null) {
                    (registration as DisposableWrapper).dispose()
                }
                onResume()
            }

            21 -> {
                val bringIntoViewModifier = arg1 as BringIntoViewModifier
                val pendingRequest = arg2 as FinishLoadingReference
                val localRect = arg3 as CoordinatesHolder

                val queue = bringIntoViewModifier.requestQueue
                // Resume and drop the newest requests while their bounds are gone or already fully visible.
                while (queue.requests.isNotEmpty()) {
                    // Only the newest request is checked on each pass; the loop stops at the first
                    // request that is still visible and not fully shown.
                    val bounds = queue.requests.last().currentBounds.invoke() as Rect?
                    if (bounds != null && !bringIntoViewModifier.isFullyVisible(bounds)) {
                        break
                    }
                    // Resuming with Unit lets the suspended requester continue as if its request
                    // had been satisfied.
                    queue.requests.removeAt(queue.requests.lastIndex).continuation.resume(Unit)
                }

                // Tracking of the focused child stops once its bounds are fully visible; null
                // bounds keep tracking on.
                if (bringIntoViewModifier.trackingFocusedChild) {
                    val localBounds = bringIntoViewModifier.focusedChildBounds.invoke() as Rect?

                    if (localBounds != null && bringIntoViewModifier.isFullyVisible(localBounds)) {
                        bringIntoViewModifier.trackingFocusedChild = false
                    }
                }

                // The scroll delta is computed after the queue has been pruned, so requests that
                // were already resumed do not affect it.
                pendingRequest.value = bringIntoViewModifier.calculateScrollDelta(localRect, 0L)
            }

            22 -> {
                val session = arg1 as OtaSession
                val navController = arg2 as NavController
                val otaSessionStore = arg3 as OtaSessionStore

                // An empty version becomes "_" so the path segment is never empty. For example,
                // SCRIBE with an empty version gives "eltano_firmware/scribe/_?autoInstall=true".
                val version = session.currentVersion.ifEmpty { "_" }
                val deviceType = DeviceType.findByPrefix(session.deviceTypePrefix)

                // An unknown type prefix gives a null route and no navigation.
                val route: String? = when (deviceType) {
                    null -> null

                    DeviceType.SCRIBE -> {
                        val v = "eltano_firmware/scribe/$version"
                        "$v?autoInstall=true"
                    }

                    DeviceType.CASE -> {
                        val v = "case_firmware/$version"
                        "$v?autoInstall=true"
                    }
                }

                route?.let { navController.navigate(it) }
                // The session state is cleared whether or not navigation happened.
                otaSessionStore.sessionState.value = null
            }

            23 -> {
                val deviceType = arg1 as DeviceType?
                val navController = arg2 as NavController
                val otaSessionStore = arg3 as OtaSessionStore

                // Any type other than SCRIBE or CASE, including null, gives no navigation, but the
                // session is still cleared below.
                val routeStr: String? = when (deviceType) {
                    DeviceType.SCRIBE -> "eltano_scan"
                    DeviceType.CASE -> "case_scan"
                    else -> null
                }

                routeStr?.let { navController.navigate(it) }
                otaSessionStore.sessionState.value = null
            }

            24 -> {
                val discussViewModel = arg1 as RecordingViewModel
                val navController = arg2 as DiscussViewModel
                val showConfirmationDialog = arg3 as MutableState<Boolean>

                // The dialog is hidden before the recording is cancelled and its data cleared.
                showConfirmationDialog.value = false
                AppLogger.info("ViewModel: cancelListenTogetherRecording called")
                discussViewModel.recordingManager.cancelRecording()
                discussViewModel.clearPersistedRecordingData()
                discussViewModel.capturedImages.value = emptyList()
                discussViewModel.flagMarks.value = emptyList()
                val store = discussViewModel.pendingAttachmentStore
                // Under the store lock, clears the pending attachments, removes each record's
                // entry from the map and its key from storage, and then empties the map. The inner
                // synchronized block takes the same monitor again, which JVM monitors allow.
                synchronized(store.lock) {
                    store.pendingAttachments.clear()
                    // Iterates over a copy of the keys so that removing entries does not disturb
                    // the iteration.
                    for (recordId in store.attachmentsByRecord.keys.toList()) {
                        synchronized(store.lock) {
                            store.attachmentsByRecord.remove(recordId)
                            store.storage()?.removeValueForKey(PendingScribeAttachmentStore.keyFor(recordId))
                        }
                    }
                    store.attachmentsByRecord.clear()
                }
                AppLogger.info("已清除录音笔附件缓存，取消录音不会创建卡片任务")
                // The record screen is hidden only after all cleanup above has run.
                navController.setShowRecordScreen(false)
            }

            25 -> {
                val deviceSelectionViewModel = arg1 as DeviceViewModel
                val navController = arg2 as NavController
                val scribeConnectionViewModel = arg3 as ViewModelAction

                // Unbinding gets two callback objects, one built from the nav controller and one
                // from the connection view model.
                deviceSelectionViewModel.unbindDevice(
                    NavigateAction(navController, 3),
                    DeviceCallback(scribeConnectionViewModel, 9),
                )
            }

            26 -> {
                val navController = arg1 as NavController
                val deviceSelectionViewModel = arg2 as CaseScanViewModel
                val deviceViewModel = arg3 as DeviceViewModel

                val context = navController.context
                Toast.makeText(
                    context,
                    context.getString(R.string.case_unbind_success_toast),
                    Toast.LENGTH_LONG
                ).show()
                AppLogger.info("[CaseScan] notifyUnbindCompleted")
                // Flags an aborted connect and turns off auto-connect before the saved device is
                // cleared.
                deviceSelectionViewModel.isConnectAborted = true
                deviceSelectionViewModel.isAutoConnect = false
                deviceSelectionViewModel.clearSavedDevice()
                val state = deviceViewModel.uiState

                do {
                    val current = state.value
                    // Drops every server device whose type is 1 and keeps the rest, retrying
                    // through compare-and-set if the state changed in between.
                    val newServerDevices = current.serverDevices.filter { devItem -> devItem.type != 1 }
                } while (!state.compareAndSet(
                        current, current.copy(
                            serverDevices = newServerDevices,
                        )
                    ))
                // Pops back to the "main" destination while keeping "main" itself on the stack.
                navController.popBackStack("main", false)
            }

            27 -> {
                val cardCreationViewModel = arg1 as CardCreationViewModel
                val editedChips = arg2 as State<String?>
                val showDeleteConfirmDialog = arg3 as MutableState<Boolean>

                showDeleteConfirmDialog.value = false
                // The cards are cleared only when an edited value exists; the dialog closes either
                // way.
                if (editedChips.value != null) {
                    cardCreationViewModel.cardsMutable.value = null
                }
            }

            else -> {
                val recordingStateHolder = arg1 as RecordingStateHolder
                val recordingSync = arg2 as RecordingSync
                val hideSheet = arg3 as RecordingHost
                // Both the holder value and the controller status are cast to concrete types, and
                // a cast fails if the state holds anything else.
                val recordingState = recordingStateHolder.value as RecordingState
                val statusBundle = StatusBundle(
                    recordingSync.controller.status.value as StatusSnapshot,
                    recordingState,
                )
                // The returned binding bundles the sync, the current recording state, the host and
                // the combined status.
                return RecordingBinding(recordingSync, recordingState, hideSheet, statusBundle)
            }
        }

        // Branches that do not return early end here with Unit.
        return Unit
    }
}
