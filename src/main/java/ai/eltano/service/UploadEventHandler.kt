package ai.eltano.service

import ai.eltano.reminder.OtaReminderCoordinator
import ai.eltano.server.model.LoginModel
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.login.OAuthCallbackActivity
import ai.eltano.ui.login.OAuthUiState
import ai.eltano.utils.SuccessResult
import ai.eltano.utils.UserSession
import ai.eltano.utils.UtilsBase
import ai.eltano.websocket.model.CreateCardQueue

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.inputmethod.CursorAnchorInfo

import androidx.lifecycle.viewModelScope

import bottombar.BottomBarState

import app.calendar2.CalendarViewModel

import app.cardlist.CardCreationViewModel

import app.common.RecordingUtils

import datastore.DataStoreEmpty
import datastore.DataStoreRepository

import dismiss.DismissState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import state.SharedState

import nav.RouteNavigator

import app.ota.OtaReminder

import reader.ContentCategory
import reader.ReaderContent
import reader.ReaderViewState

import screens.NavOptionsConfig

import app.scribe.ui.ScribeConnectionViewModel
import app.scribe.ui.ScribeScanUiState

import settings.SettingsViewModel

import app.summary.settings.SummaryPreferenceViewModel

import textinput.CursorAnchorInfoController
import textinput.EditorState
import textinput.InputMethodCompat34
import app.coroutine.TaggedHolder

import app.trace.MonitorBreadcrumbEvent

/**
 * 按 mode 把收到的 Flow 值分发给 target 对应的处理逻辑。
 */
class UploadEventHandler(
    val target: Any?,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * The mode picks both the expected type of value and the type of target. A mismatch between
     * them throws ClassCastException. The suppression covers the unchecked cast of target to a
     * function type in mode 15.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // Mode 0 handles network connectivity changes for an UploadCoordinator.
                val isConnected = value as Boolean
                val coordinator = target as UploadCoordinator
                val monitor = coordinator.monitor
                val queueStore = coordinator.queueStore
                val logger = SharedState.DEFAULT_KEY
                logger.debug("[UploadCoordinator] \u7f51\u7edc\u72b6\u6001\u53d8\u5316: $isConnected")
                if (isConnected) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // This snapshot is read before resetNetworkFailedTasks runs, so the
                    // breadcrumbs describe the tasks that were still waiting when the network came
                    // back.
                    val waitingTasks = queueStore.queueFlow.value
                        .filterIsInstance<CreateCardQueue>()
                        .filter { it.status == UploadStatus.WAITING_NETWORK }
                    for (queue in waitingTasks) {
                        if (monitor != null) {
                            val flowTraceId = queue.flowTraceId
                            val id = queue.id
                            val source = queue.source
                            val lastFailedAt = queue.lastFailedAt
                            // A null lastFailedAt yields 0. For example, lastFailedAt 1000 and now
                            // 4000 give 3000 ms offline.
                            val offlineDurationMs = currentTimeMillis - (lastFailedAt ?: currentTimeMillis)
                            val data = mapOf(
                                "flow_trace_id" to flowTraceId,
                                "task_id" to id,
                                "source" to source,
                                "offline_duration_ms" to offlineDurationMs.toString(),
                                "stage" to "waiting_network",
                            )
                            monitor.addBreadcrumb(
                                MonitorBreadcrumbEvent(
                                    "upload.waiting_network.exit",
                                    "\u4efb\u52a1\u6062\u590d\u7f51\u7edc\u540e\u91cd\u65b0\u56de\u5230\u4e0a\u4f20\u961f\u5217",
                                    data,
                                )
                            )
                        }
                    }
                    queueStore.resetNetworkFailedTasks()
                    // Uploads resume on the coordinator's own scope, so emit returns without
                    // waiting for them.
                    coordinator.scope.launch { coordinator.resumeUploads() }
                } else {
                    logger.debug("[UploadCoordinator] \u7f51\u7edc\u65ad\u5f00\uff0c\u5c06\u5904\u7406\u4e2d\u4efb\u52a1\u6807\u8bb0\u4e3a\u7b49\u5f85\u7f51\u7edc")
                    // Only tasks in ACTIVE_STATUSES are moved. Tasks already WAITING_NETWORK are
                    // not touched again, so their lastFailedAt is not reset.
                    val activeTasks = queueStore.queueFlow.value
                        .filterIsInstance<CreateCardQueue>()
                        .filter { UploadCoordinator.ACTIVE_STATUSES.contains(it.status) }
                    for (queue in activeTasks) {
                        if (monitor != null) {
                            val flowTraceId = queue.flowTraceId
                            val id = queue.id
                            val source = queue.source
                            monitor.addBreadcrumb(
                                RecordingUtils.waitingNetworkEnterEvent(
                                    System.currentTimeMillis() - queue.createdAt,
                                    flowTraceId,
                                    id,
                                    source,
                                )
                            )
                        }
                        val status = UploadStatus.WAITING_NETWORK
                        val currentTimeMillis = System.currentTimeMillis()
                        // lastFailedAt set here is what the reconnect branch uses to compute
                        // offline_duration_ms.
                        queueStore.updateTask(
                            queue.copy(
                                status = status,
                                lastFailedAt = currentTimeMillis,
                                failureReason = UploadFailureReason.NETWORK,
                            )
                        )
                    }
                }
            }
            1 -> {
                // Any Number is accepted and narrowed to Float.
                val progress = (value as Number).toFloat()
                (target as DismissState).updateProgress(progress)
            }
            2 -> {
                val state = value as OAuthUiState
                val activity = target as OAuthCallbackActivity
                val isSuccess = state.isSuccess
                val errorMessage = state.errorMessage
                // A failed state with a null or empty errorMessage is ignored. The activity stays
                // open and shows nothing.
                if (isSuccess) {
                    SharedState.DEFAULT_KEY.debug("OAuth\u767b\u5f55\u6210\u529f\uff0c\u8fd4\u56de\u4e3b\u9875\u9762")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else if (!errorMessage.isNullOrEmpty()) {
                    SharedState.DEFAULT_KEY.warn("OAuth\u767b\u5f55\u5931\u8d25: $errorMessage")
                    activity.showError(errorMessage)
                }
            }
            3 -> {
                val isRecording = value as Boolean
                val otaReminder = target as OtaReminder
                // Recording collapses the reminder. When recording stops, conflicts are re-checked
                // instead of the reminder being restored directly.
                if (isRecording) {
                    otaReminder.collapseRecommended(OtaReminderCoordinator.ConflictReason.RECORDING)
                } else {
                    otaReminder.reevaluateConflicts()
                }
            }
            4 -> {
                val state = value as ScribeScanUiState
                val viewModel = target as ScribeConnectionViewModel
                // All five conditions must hold. Losing any one of them cancels a running
                // reconnect below.
                val shouldReconnect = state.hasBoundDevice &&
                    state.connectedDevice == null &&
                    !viewModel.discoveryPaused &&
                    UserSession.isLoggedIn() &&
                    ScribeConnectionViewModel.isBluetoothEnabled()
                if (shouldReconnect) {
                    val job = viewModel.reconnectJob
                    // An active job is left running, so repeated emissions never start a second
                    // reconnect.
                    if (job == null || !job.isActive) {
                        viewModel.reconnectJob?.cancel()
                        viewModel.reconnectJob = null
                        viewModel.reconnectJob = viewModel.viewModelScope.launch { viewModel.reconnect() }
                        // Returning here skips the cancellation block for the job just launched.
                        return
                    }
                }
                if (!shouldReconnect) {
                    val job = viewModel.reconnectJob
                    if (job != null && job.isActive) {
                        viewModel.reconnectJob?.cancel()
                        viewModel.reconnectJob = null
                    }
                }
            }
            5 -> {
                val model = value as LoginModel
                val state = (target as SettingsViewModel).state
                // One copy updates all three fields, so observers see a single consistent state.
                state.value = state.value.copy(
                    userInfo = model,
                    username = model.username,
                    email = model.email,
                )
            }
            6 -> {
                val bytes = value as ByteArray
                (target as SummaryPreferenceViewModel).pcmBuffer.write(bytes)
            }
            7 -> {
                val viewState = value as ReaderViewState
                val readerContent = target as ReaderContent
                // viewState is assigned before load so it is already current when loading starts.
                readerContent.viewState = viewState
                readerContent.load(viewState.document.id, ContentCategory.GENERAL)
            }
            8 -> {
                val event = value as CalendarRefreshEvent
                val viewModel = target as CalendarViewModel
                when (event) {
                    is FullRefresh -> viewModel.reloadAll()
                    is ItemUpdated -> {
                        val cache = viewModel.cache
                        val item = cache.resolve(event.item)
                        val itemsByMonth = viewModel.itemsByMonth
                        var changed = false
                        // The loop iterates over a copy of the keys while months are rewritten in
                        // the map. The same item id may appear in several months, and each
                        // occurrence is replaced.
                        for (month in itemsByMonth.keys.toList()) {
                            val list = itemsByMonth[month] ?: emptyList()
                            val index = list.indexOfFirst { it.id == item.id }
                            if (index != -1) {
                                val updated = list.toMutableList()
                                updated[index] = item
                                itemsByMonth[month] = updated
                                cache.putMonth(month, updated)
                                changed = true
                            }
                        }
                        // Months are published only when at least one list actually changed.
                        if (changed) {
                            viewModel.publishMonths()
                        }
                    }
                }
            }
            9 -> {
                val repository = target as DataStoreRepository
                // Refresh is skipped while the store still holds DataStoreEmpty. The emitted value
                // is not read.
                if (repository.store.current() !is DataStoreEmpty) {
                    repository.refresh(true)
                }
            }
            10 -> {
                val holder = target as TaggedHolder
                // Below API 34 this mode does nothing.
                if (Build.VERSION.SDK_INT >= 34) {
                    InputMethodCompat34.update(holder.getInputMethodManagerLazy(), holder.view as View)
                }
            }
            11 -> {
                (target as TaggedHolder).refreshInput()
            }
            12 -> {
                val info = value as CursorAnchorInfo
                val holder = (target as CursorAnchorInfoController).holder
                holder.getInputMethodManager().updateCursorAnchorInfo(holder.view as View, info)
            }
            13 -> {
                (target as EditorState).isPending.value = false
            }
            14 -> {
                val progress = (value as Number).toFloat()
                (target as BottomBarState).offsetState.update(progress)
            }
            15 -> {
                val visible = value as Boolean
                SharedState.DEFAULT_KEY.debug("isKeyboardVisible $visible")
                (target as (Boolean) -> Unit).invoke(visible)
            }
            16 -> {
                (target as RouteNavigator).navigate("login", NavOptionsConfig(17))
            }
            else -> {
                // Any mode not listed above falls through here. Results other than SuccessResult
                // are dropped.
                val result = value as UtilsBase
                if (result is SuccessResult) {
                    (target as CardCreationViewModel).handleCardResponse(result.response)
                }
            }
        }
    }
}
