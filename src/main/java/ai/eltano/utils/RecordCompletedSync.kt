/*
 * Applies a Scribe recording-completed event to SpeechRecordingManager's shared state. Under
 * recordingMutex it matches the event's file id against the current session and records it as the
 * last completed id. It then either consumes a user cancellation or resets the timer, recording
 * flows and mode and clears the persisted live recording. Outside the lock it updates the
 * notification, stops the keep-alive service, adds a breadcrumb, calls the completion listener,
 * refreshes the device file list and notifies Bluetooth callbacks. _isStopping stays true
 * throughout and is reset in finally, even for ignored events or exceptions.
 */
package ai.eltano.utils

import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import app.trace.MonitorBreadcrumbEvent

/** The Scribe's "record completed" event ([SpeechRecordingManager]'s device listener). */
internal suspend fun onScribeRecordCompleted(manager: SpeechRecordingManager, fileId: Long) =
    RecordCompletedSync(manager, fileId).execute()

private class RecordCompletedSync(
    private val manager: SpeechRecordingManager,
    private val recordCompletedFileId: Long,
) {
    suspend fun execute() {
        manager._isStopping.value = true
        try {
            var handledRecordingCompletion = false
            var clearedRecordingState = false
            var reusedRecoveredPartialSession = false

            // The lambda's result decides whether anything after the lock runs; the local flags
            // carry what happened inside it to those later steps.
            val shouldHandle = manager.recordingMutex.withLock {
                // With no current session any id is accepted; with current 7 and completed 9 a
                // warning is logged and false is returned, leaving all state untouched.
                val matchesCurrentSession = manager.currentScribeFileId == null || manager.currentScribeFileId == recordCompletedFileId
                if (!matchesCurrentSession && manager.currentScribeFileId != null) {
                    Timber.w("收到完成事件但fileId不匹配: 期望 ${manager.currentScribeFileId}, 收到 $recordCompletedFileId")
                    return@withLock false
                }

                handledRecordingCompletion = true
                manager.lastCompletedScribeFileId = recordCompletedFileId

                val recoveredHintFileId = manager.recoveredScribeFileIdHint
                // The recovered hint counts only when no live session is tracked and the hint
                // equals this id, e.g. current null, hint 42, completed 42.
                val usedRecoveredHint = manager.currentScribeFileId == null &&
                    recoveredHintFileId != null &&
                    recoveredHintFileId == recordCompletedFileId
                reusedRecoveredPartialSession = manager.recoveredScribePartialSessionFileId == recordCompletedFileId
                    || usedRecoveredHint

                // A cancellation is consumed once: the flag and partial-session id are cleared,
                // the timer and recording flows are not reset here, and clearedRecordingState
                // stays false.
                if (manager.isScribeCancelled) {
                    Timber.d("⏹️ 本次录音由用户取消，跳过onRecordCompleted回调 fileId=$recordCompletedFileId")
                    manager.isScribeCancelled = false
                    manager.recoveredScribePartialSessionFileId = null
                    return@withLock true
                }

                Timber.d("🎯 录音笔录音完成，更新APP状态并准备上传。")
                manager.timerJob?.cancel()
                manager.timerJob = null

                manager._isRecording.value = false
                manager._isPaused.value = false
                manager.accumulatedTime = 0L
                manager.recordingStartTime = 0L
                manager._recordingTime.value = 0L
                manager.currentScribeFileId = null
                manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.NONE
                manager.recoveredScribePartialSessionFileId = null
                if (usedRecoveredHint) {
                    manager.clearRecoveredScribeDeviceHints(true, "record_completed_recovered_hint:$recordCompletedFileId")
                }
                manager.clearPersistedScribeLiveRecording()
                clearedRecordingState = true

                // A reused recovered session suppresses the listener call below and is reported in
                // the breadcrumb as skipped_early_enqueue.
                if (reusedRecoveredPartialSession) {
                    Timber.i(
                        "恢复态 Scribe partial session 完成，跳过 onRecordCompletedListener，等待 onFileSyncCompleted 放行: fileId=$recordCompletedFileId"
                    )
                }

                true
            }

            if (!shouldHandle) {
                return
            }

            // A cancelled recording was handled under the lock but skips the completion callbacks
            if (handledRecordingCompletion && !clearedRecordingState) {
                return
            }

            manager.updateServiceNotification("录音完成")
            manager.stopKeepAliveService()

            manager.monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    category = "scribe.recording.completed_observed",
                    message = "Scribe 录音完成事件已被观察",
                    data = mapOf(
                        "device_file_id" to recordCompletedFileId.toString(),
                        "skipped_early_enqueue" to reusedRecoveredPartialSession.toString(),
                        "reason" to if (reusedRecoveredPartialSession) "recovered_partial_session" else "normal_live_session",
                        "stage" to "recording"
                    )
                )
            )

            Timber.d("✅ APP已完成录音笔录音的最终状态同步。上传将由ViewModel触发。 ${manager.onRecordCompletedListener} ${recordCompletedFileId}")
            if (!reusedRecoveredPartialSession) {
                manager.onRecordCompletedListener?.invoke(recordCompletedFileId)
            }

            // The file list is requested only while the device is connected.
            if (manager.bluetoothManager.isConnected()) {
                Timber.d("录音完成，请求文件列表以同步离线录音")
                manager.bluetoothManager.requestFileList()
            }

            manager.notifyBluetoothCallbacks {
                onRecordCompleted(recordCompletedFileId)
            }
        } finally {
            manager._isStopping.value = false
        }
    }
}
