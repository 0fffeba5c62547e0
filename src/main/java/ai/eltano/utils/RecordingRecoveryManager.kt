/*
 * Turns recordings left behind by an interrupted session into upload tasks. Each recover method
 * promotes the temp file into the user's recordings directory, stops if the promoted path still
 * lies inside the session folder, then builds CreateCardQueue tasks for UploadQueueManager. If
 * queuing throws, rollbackPromotedFile copies the promoted file back to its source and the
 * exception goes to the monitor client. Outcomes come back as RecoveryResult so the caller handles
 * any later file cleanup. The companion also estimates file durations, mergeSegments joins segment
 * files with a per-segment fallback, and recoveryCompleted lets listeners hear that a recovery
 * queued work.
 */
package ai.eltano.utils

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.websocket.model.CreateCardQueue
import android.media.MediaMetadataRetriever
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import state.SharedState
import app.trace.MonitorBreadcrumbEvent

/**
 * 异常录音恢复管理器
 *
 * 恢复流程:
 * - promote（RecordingUtils.promoteRecoveredRecording）
 * - session-cache fallback 防御（path 落在 session cache 时跳过入队）
 * - 入队（UploadQueueManager.addTask）
 * - 入队失败时回滚提升文件，并 captureException 到 monitor
 */
class RecordingRecoveryManager(
    internal val uploadQueueManager: UploadQueueManager,
    internal val monitorClient: MonitorClient,
    internal val metaStore: RecordingSessionMetaStore
) {

    companion object {
        private const val TAG = "RecordingRecoveryManager"
        /**
         * Returns the track duration from metadata flagged true, a size-based estimate flagged
         * false, or null when there is no usable metadata and the file is missing or empty.
         */
        fun getFileDuration(path: String): FileDurationInfo? {
            val retriever = MediaMetadataRetriever()
            // Any exception from setDataSource or extraction yields null and falls through to the
            // size estimate; the retriever is released on every path.
            val trackDurationMs = try {
                retriever.setDataSource(path)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            } catch (e: Exception) {
                null
            } finally {
                retriever.release()
            }
            // A zero or negative duration is treated like missing metadata.
            if (trackDurationMs != null && trackDurationMs > 0) {
                // 文件时长合法
                return FileDurationInfo(
                    trackDurationMs,
                    true
                )
            } else {
                // 元数据不可用时按文件大小估算
                val file = File(path)
                val fileSizeBytes = if (file.exists()) file.length() else 0L
                if (fileSizeBytes > 0L) {
                    // 按每秒 16000 字节估算
                    val estimatedMs = (fileSizeBytes * 1000L) / 16000L
                    SharedState.DEFAULT_KEY.warn("getFileDuration: 元数据时长为 0，使用文件大小估算: fileSize=$fileSizeBytes estimatedMs=$estimatedMs path=$path")
                    return FileDurationInfo(estimatedMs, false)
                }
            }
            return null
        }

        /**
         * 恢复阶段入队失败后回滚提升文件
         *
         * 将提升后的文件复制回原位置并删除提升后的文件
         */
        fun rollbackPromotedFile(source: File, promotedPath: String) {
            val promotedFile = File(promotedPath)
            if (promotedFile.exists() && promotedFile.absolutePath != source.absolutePath) {
                runCatching {
                    source.parentFile?.mkdirs()
                    promotedFile.copyTo(source, overwrite = true)
                    promotedFile.delete()
                }.onFailure { e ->
                    SharedState.DEFAULT_KEY.errorWithCause(e, "RecordingRecoveryManager: 入队失败后回滚提升文件失败 source=%s target=%s", source.absolutePath, promotedPath)
                }
            }
        }
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 恢复长按录音 - promote -> session-cache fallback 防御 -> 入队
     *
     * 本方法不删除原文件
     */
    fun recoverLongPressRecording(
        file: File,
        duration: Long,
        text: String?
    ): RecoveryResult {
        // promote
        val tempPath = file.absolutePath
        val tempDir = UserSession.getUserDir("recordings")
        // A null from promotion ends recovery as FAILED before any task is built or any rollback
        // is needed.
        val persistentPath = promoteRecoveredRecording(
            tempPath,
            tempDir,
            monitorClient
        ) ?: return RecordingRecoveryManager.RecoveryResult.FAILED

        // A promoted path inside the session folder is not queued, because the upload could run
        // after that folder is cleaned.
        if (isInSessionCache(file, persistentPath)) return RecoveryResult.STILL_IN_SESSION_CACHE

        // Without recognised text the task starts in ASR_PROCESSING so text is produced before
        // upload; otherwise it starts as PENDING.
        val initialStatus = if (text.isNullOrBlank()) UploadStatus.ASR_PROCESSING else UploadStatus.PENDING
        // The start time is back-dated from now by the duration: a 30000 ms recording recovered at
        // time T gets T - 30000.
        val completedAt = System.currentTimeMillis() - duration
        val task = CreateCardQueue(
            recordingFilePath = persistentPath,
            capturedImagePairs = emptyList(),
            flagList = emptyList(),
            recognitionText = text ?: "",
            recordingTime = duration,
            recordingStartTime = completedAt,
            status = initialStatus,
            uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS,
            source = "app",
        )
        try {
            uploadQueueManager.addTask(task)
        } catch (e: Exception) {
            // Moves the promoted copy back to the original file's path so the recording sits at
            // its source location again after a failed enqueue.
            rollbackPromotedFile(file, persistentPath)
            monitorClient.captureException(
                throwable = e,
                tag = "recording.recovery",
                tags = mapOf("action" to "enqueue_long_press", "source" to file.name)
            )
            return RecordingRecoveryManager.RecoveryResult.FAILED
        }

        SharedState.DEFAULT_KEY.info("${RecordingRecoveryManager.TAG}: LONG_PRESS 入队 status=$initialStatus duration=${duration}ms text.len=${text?.length ?: 0}")

        return RecordingRecoveryManager.RecoveryResult.RECOVERED_AND_QUEUED
    }

    /**
     * 恢复 Together 录音 — promote → session-cache fallback 防御 → 分片 → 入队。
     */
    fun recoverTogetherRecordings(
        duration: Long,
        file: File
    ): RecoveryResult {
        val tempPath = file.absolutePath
        val tempDir = UserSession.getUserDir("recordings")
        val persistentPath = promoteRecoveredRecording(
            tempPath,
            tempDir,
            monitorClient
        ) ?: return RecordingRecoveryManager.RecoveryResult.FAILED

        if (isInSessionCache(file, persistentPath)) return RecordingRecoveryManager.RecoveryResult.STILL_IN_SESSION_CACHE

        try {
            // The promoted file is split using the total duration; each piece becomes its own task
            // whose start is back-dated by that piece's duration alone, and no status is passed,
            // so CreateCardQueue's default applies.
            val splitFiles = AudioSplitter.splitAudioFile(duration, persistentPath)
            splitFiles.forEach { splitInfo ->
                val task = CreateCardQueue(
                    recordingFilePath = splitInfo.filePath,
                    capturedImagePairs = emptyList(),
                    flagList = emptyList(),
                    recognitionText = "",
                    recordingTime = splitInfo.durationMs,
                    recordingStartTime = System.currentTimeMillis() - splitInfo.durationMs,
                    uploadType = UploadTaskType.CREATE_CARD_TOGETHER,
                    source = "app",
                )
                // If any addTask throws, pieces queued before it stay queued; the catch below
                // restores only the promoted file.
                uploadQueueManager.addTask(task)
            }

            SharedState.DEFAULT_KEY.info("${RecordingRecoveryManager.TAG}: TOGETHER 入队 ${splitFiles.size} 个任务 duration=${duration}ms")

            return RecordingRecoveryManager.RecoveryResult.RECOVERED_AND_QUEUED
        } catch (e: Exception) {
            rollbackPromotedFile(file, persistentPath)
            monitorClient.captureException(
                throwable = e,
                tag = "recording.recovery",
                tags = mapOf("action" to "enqueue_together", "source" to file.name)
            )
            return RecordingRecoveryManager.RecoveryResult.FAILED
        }
    }

    /**
     * 检查 promote 结果是否落在当前 session 的 cache 目录内
     *
     * @return true 表示 promote 结果仍在 session cache 中，调用方应跳过入队
     */
    fun isInSessionCache(file: File, persistentPath: String): Boolean {
        // A file with no parent folder is never treated as cached.
        val sessionDir = file.parentFile ?: return false
        // The separator suffix stops a sibling folder from matching by prefix: with sessionDir
        // /c/s1, /c/s1/a.wav matches but /c/s1x/a.wav does not. An unchanged path also counts as
        // cached.
        val inCache = persistentPath.startsWith(sessionDir.absolutePath + File.separator) ||
            persistentPath == file.absolutePath
        if (inCache) {
            SharedState.DEFAULT_KEY.warn("RecordingRecoveryManager: 恢复录音仍在 session cache 中，跳过入队: $persistentPath")
            val sessionDirPath = sessionDir.name
            monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    "recording.recovery_cache_fallback_skipped",
                    "promote fallback 到 session cache，跳过入队避免上传时文件已被清理",
                    mapOf("session" to sessionDirPath)
                )
            )
        }
        return inCache
    }

    /**
     * 合并分片 — 合并失败时逐段返回原分片文件。
     */
    fun mergeSegments(sessionDir: File, segmentPaths: List<String>, outputFile: File): List<File> {
        // 合并分片
        SharedState.DEFAULT_KEY.info("${RecordingRecoveryManager.TAG}: 合并 ${segmentPaths.size} 个分片")
        // Merge exceptions are caught and any partial output deleted, so the existence check below
        // alone decides the result.
        try {
            AudioSplitter.mergeSegments(outputFile.absolutePath, segmentPaths)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.errorWithCause(e, "${RecordingRecoveryManager.TAG}: 合并分片异常")
            outputFile.delete()
            monitorClient.captureException(
                throwable = e,
                tag = "recording.recovery",
                tags = mapOf(
                    "action" to "merge_segments",
                    "segment_count" to segmentPaths.size.toString(),
                    "session" to sessionDir.name
                )
            )
        }
        // Only a non-empty output counts as merged; otherwise every segment path is returned as a
        // File in the given order, with no check that each still exists.
        return if (outputFile.exists() && outputFile.length() > 0) {
            listOf(outputFile)
        } else {
            SharedState.DEFAULT_KEY.warn("${RecordingRecoveryManager.TAG}: 合并失败，逐段恢复 ${sessionDir.name}")
            segmentPaths.map { File(it) }
        }
    }

    /**
     * With no collectors an emitted event is simply lost; with collectors, one event can wait in
     * the buffer, and tryEmit returns false while that slot is full.
     */
    private val _recoveryCompleted = kotlinx.coroutines.flow.MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** One event each time crashed recordings were queued again ([recoverCrashedRecordings]). */
    val recoveryCompleted: kotlinx.coroutines.flow.SharedFlow<Unit> = _recoveryCompleted

    /** Called on the main thread after a recovery queued something: tells [recoveryCompleted]'s collectors. */
    fun onRecoveryCompleted() {
        _recoveryCompleted.tryEmit(Unit)
    }

    /**
     * 恢复结果 - 由调用方处理后续副作用
     */
    enum class RecoveryResult {
        /**
         * Returned only after every task was added; for Together recordings that means every split
         * piece.
         */
        RECOVERED_AND_QUEUED,
        /**
         * The promoted path is inside the session folder, so no task was created and no rollback
         * ran.
         */
        STILL_IN_SESSION_CACHE,
        DISCARDED,
        FAILED
    }
}
