/*
 * Stops a speech recording session and reports its outcome: kind 0 clears the recorder listener,
 * stops recording, releases the audio provider, then gathers, checks and (if needed) merges the
 * session's segment files into one output file. Every outcome ends in exactly one callback on
 * Dispatchers.Main through the held action: a case index for each failure path, or
 * NotifyRecordingCompleteAction on success. The manager's current file and session fields are
 * shared state, read here and cleared by finishStop. The _isStopping flag is reset in a finally
 * block on every path.
 */
package ai.eltano.utils

import ai.eltano.bluetooth.RecordingFileFilter as FilePredicate
import ai.eltano.service.model.ImageUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

/**
 * 按 [kind] 执行的挂起任务：0 停止文件录音；1、2 在数据库连接上执行代码块；3 完成拍照流程。
 */
class StopFileRecordingCoroutine private constructor(
    private val kind: Int,
    private val isMicrophone: Boolean,
    private val manager: Any?,
    private val action: Any?,
    private val owner: Any?,
    private val photos: List<ImageUri>?,
) : suspend (Any?) -> Any? {

    /**
     * Builds a kind 0 task; the manager is kept as Any? and cast back to SpeechRecordingManager in
     * invoke.
     */
    constructor(manager: SpeechRecordingManager, isMicrophone: Boolean, action: Function4<*, *, *, *, *>) :
        this(0, isMicrophone, manager, action, null, null)

    /**
     * The kind is taken from the caller, but invoke handles only kind 0 and throws
     * UnsupportedOperationException for any other.
     */
    constructor(isMicrophone: Boolean, database: androidx.room.RoomDatabase, action: Function1<*, *>, kind: Int) :
        this(kind, isMicrophone, database, action, null, null)

    /**
     * The receiver argument is ignored; the result comes only from kind.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (kind) {
        0 -> stopFileRecording(manager as SpeechRecordingManager)
        // Kinds 1 and 2 were Room's own transaction/connection blocks (Room 2.7 internals; the
        // served Room runs its own) and kind 3 the photo-capture flow (PhotoCaptureState, which
        // no file declares): left out.
        else -> throw UnsupportedOperationException("StopFileRecordingCoroutine kind $kind is left out")
    }

    /**
     * 停止文件录音
     */
    private suspend fun stopFileRecording(manager: SpeechRecordingManager): Unit {
        // Each early return sends its own case index: 6 no session directory, 1 no segments, 2 all
        // unreadable, 3 degraded to one segment, 4 merge timeout, 5 invalid output, 0 any
        // exception.
        try {
            // 停止文件音频录制
            manager.m4aAudioRecorder.clearListener()
            // A failed stop is logged and reported but swallowed, so the provider release and
            // segment handling still run.
            try {
                manager.m4aAudioRecorder.stop()
            } catch (e: Exception) {
                ts.c_2.a.d(e, "stopFileRecording: stopRecording 失败")
                manager.monitorClient.captureException(e, "speech.recording", mapOf("action" to "stop_file_recording"))
            }
            manager.audioProvider.release()
            // The directory is read before the session is marked ready for upload, and this local
            // value is used from here on.
            val sessionDir = manager.currentSessionDir
            manager.markSessionReadyForUpload()
            if (sessionDir == null || !sessionDir.exists()) {
                ts.c_2.a.j("无录音会话目录")
                this.withMainContext(6)
                finishStop(manager)
                return Unit
            }

            // 获取所有分片文件
            val segments = sessionDir.listFiles(FilePredicate(13))?.sortedBy { it.name } ?: emptyList()
            if (segments.isEmpty()) {
                ts.c_2.a.j("录音会话无完整分片: " + sessionDir.absolutePath)
                manager.captureStopInvalidResult("no_complete_segments", false, 0L)
                this.withMainContext(1)
                finishStop(manager)
                return Unit
            }

            // 过滤不可读分片，剩余可读的才能参与最终录音结果。
            val partition = SegmentReader.partitionReadable(segments.map { it.absolutePath })
            if (partition.skipped.isNotEmpty()) {
                ts.c_2.a.j("stopFileRecording: 跳过不可读分片 %s", partition.skipped.joinToString(","))
            }
            val validSegments = partition.readable
            if (validSegments.isEmpty()) {
                ts.c_2.a.j("录音会话分片均不可读: " + sessionDir.absolutePath)
                manager.captureStopInvalidResult(
                    "all_segments_unreadable",
                    true,
                    segments.sumOf { it.length() },
                )
                this.withMainContext(2)
                finishStop(manager)
                return Unit
            }
            // 多分片录音一旦被过滤到只剩 1 个分片，说明中间音频已经不完整。
            // 这种降级结果不能直接作为 success 返回。
            if (segments.size > 1 && validSegments.size == 1 && partition.skipped.isNotEmpty()) {
                ts.c_2.a.j("stopFileRecording: 多分片会话退化为单可读分片，拒绝把幸存分片当成最终结果: %s", validSegments.single())
                manager.captureStopInvalidResult(
                    "degraded_single_segment_after_skip",
                    true,
                    segments.sumOf { it.length() },
                )
                this.withMainContext(3)
                finishStop(manager)
                return Unit
            }
            // With one readable segment no merge is done and that file is the output.
            val outputFile = if (validSegments.size == 1) {
                // 单个分片直接使用
                File(validSegments.first())
                    .also { ts.c_2.a.b("单分片录音，直接使用: " + it.absolutePath) }
            } else {
                // 合并多个分片（带超时保护）
                val merged = File(sessionDir, "merged.m4a")
                ts.c_2.a.b("开始合并 " + validSegments.size + " 个分片到: " + merged.absolutePath)
                // withTimeoutOrNull gives null when the merge runs past MERGE_TIMEOUT_MS; the
                // segment files in sessionDir are not deleted here.
                val mergeResult = withTimeoutOrNull(manager.MERGE_TIMEOUT_MS, SegmentMergeCoroutine(validSegments, merged))
                if (mergeResult == null) {
                    // Integer division shows whole seconds, e.g. 30000 ms logs as 30.
                    ts.c_2.a.c("分片合并超时（" + manager.MERGE_TIMEOUT_MS / 1000 + "s），" + validSegments.size + " 个分片，保留 session 供 recovery 重建")
                    manager.monitorClient.captureBusinessError(
                        "recording.merge_timeout",
                        "分片合并超时",
                        mapOf("segment_count" to validSegments.size.toString()),
                    )
                    this.withMainContext(4)
                    finishStop(manager)
                    return Unit
                }
                ts.c_2.a.b("合并 " + validSegments.size + " 个分片完成")
                merged
            }

            // 验证最终文件
            if (!outputFile.exists() || outputFile.length() <= 0L) {
                ts.c_2.a.j("合并后文件无效或为空")
                manager.captureStopInvalidResult(
                    "final_output_invalid",
                    outputFile.exists(),
                    outputFile.length(),
                )
                this.withMainContext(5)
                finishStop(manager)
                return Unit
            }
            val fileSize = outputFile.length()
            val duration = manager.getAudioFileDuration(outputFile.absolutePath)
            ts.c_2.a.b("录音完成: " + outputFile.absolutePath + ", 大小: " + fileSize + ", 时长: " + duration + " ms")
            // The file is set only for the success callback; finishStop nulls it again right
            // after.
            manager.currentRecordingFile = outputFile
            withContext(
                Dispatchers.Main,
                NotifyRecordingCompleteAction(this.isMicrophone, manager, outputFile, duration, fileSize, action as Function4<*, *, *, *, *>, null) as suspend CoroutineScope.() -> Any?,
            )
            finishStop(manager)
        } catch (e: Exception) {
            ts.c_2.a.d(e, "停止文件录音失败")
            manager.monitorClient.captureException(e, "speech.recording", mapOf("action" to "stop_file_recording_complete"))
            // On an exception the callback gets index 0 and finishStop is not called, so the
            // current file and session fields keep their values.
            this.withMainContext(0)
        } finally {
            // Runs after every return and exception, so the stopping state is always cleared.
            manager._isStopping.value = false
        }
    }

    // 在主线程回调对应的停止结果
    private suspend fun withMainContext(caseIndex: Int): Unit {
        // Posts the failure case to the action on the main thread and suspends until it finishes.
        withContext(Dispatchers.Main, RecordingCallbackCoroutine(action as Function4<*, *, *, *, *>, null, caseIndex) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * Clears the manager's current file and session directory after a stop is reported.
     */
    private fun finishStop(manager: SpeechRecordingManager): Unit {
        manager.currentRecordingFile = null
        manager.currentSessionDir = null
    }
}
