/*
 * Recovers recordings left behind by a crash and puts them back on the upload queue. It first
 * handles a saved pending-upload checkpoint against a snapshot of the queue. It then walks each
 * subdirectory of the record_session cache: it removes stray or already-enqueued sessions, and for
 * sessions the queue already points into, it moves the queued tasks to promoted paths. For the
 * remaining sessions it promotes usable .tmp segments, picks merged or single sources, and routes
 * each source by session type to a recovery function whose result decides whether the directory is
 * deleted. If any checkpoint, upgrade or session was queued, it notifies the main thread and
 * starts queue processing; markAfterDelay is a separate helper for a delayed flag and callback.
 */
package ai.eltano.utils

import ai.eltano.ui.markdown.MarkdownEditorWebView
import ai.eltano.utils.RecordingRecoveryManager.RecoveryResult
import ai.eltano.websocket.model.CreateCardQueue
import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.trace.MonitorBreadcrumbEvent
import telemetry.RecordingRecoveryEvents
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 恢复崩溃时遗留的录音会话
 */
suspend fun RecordingRecoveryManager.recoverCrashedRecordings(context: Context) {
    // 当前上传队列中的录音任务及其录音路径
    val queuedTasks =
        uploadQueueManager.queueFlow.value
            .filterIsInstance<CreateCardQueue>()
    // Snapshot of queued recording paths taken once at the start; every later membership check in
    // this function uses this list, not the live queue.
    val pendingRecordingPaths =
        queuedTasks
            .mapNotNull { it.recordingFilePath }
    // Set to true when the checkpoint is enqueued, when every queued task of a session is
    // upgraded, or when a session source returns RECOVERED_AND_QUEUED; it gates the final
    // notification and queue start.
    var legacyCheckpointRecovered = false

    // A failed read is reported and then treated like no checkpoint, so the session scan still
    // runs.
    RecordingArtifactStore.readPendingUpload().onFailure {
        ts.c_2.a.d(it, "RecordingArtifactStore: read pending upload checkpoint failed")
    }.getOrNull()?.let { pendingUpload ->
        val filePath = pendingUpload.recordingFilePath
        when {
            filePath.isNullOrBlank() -> {
                RecordingArtifactStore.clearPendingUpload()
            }

            // The queue already holds this recording, so only the checkpoint is dropped; enqueuing
            // again would create a duplicate task.
            filePath in pendingRecordingPaths -> {
                RecordingArtifactStore.clearPendingUpload()
            }

            else -> {
                val recordingFile = File(filePath)
                // A missing or zero-byte file has nothing to upload, so the checkpoint is
                // discarded rather than kept for another attempt.
                if (!recordingFile.exists() || recordingFile.length() <= 0L) {
                    RecordingArtifactStore.clearPendingUpload()
                } else {
                    try {
                        // The checkpoint is cleared only after addTask returns; if either call
                        // throws, the exception is reported and the checkpoint may remain for the
                        // next launch.
                        uploadQueueManager.addTask(pendingUpload)
                        RecordingArtifactStore.clearPendingUpload()
                        legacyCheckpointRecovered = true
                    } catch (e: Exception) {
                        monitorClient.captureException(
                            e,
                            tag = "recording.recovery",
                            tags =
                                mapOf(
                                    "action" to "enqueue_pending_upload_checkpoint",
                                    "source" to recordingFile.name,
                                ),
                        )
                    }
                }
            }
        }
    }

    // 遍历 record_session 目录下的所有子目录
    val observedSessionDirs =
        File(context.cacheDir, "record_session")
            .listFiles()
            ?.filter { it.isDirectory }
            ?: emptyList()
    // Only non-empty scans are reported; a missing directory makes listFiles return null, which
    // becomes an empty list.
    if (observedSessionDirs.isNotEmpty()) {
        ts.c_2.a.b("RecordingRecoveryManager: 扫描到 ${observedSessionDirs.size} 个录音会话")
    }

    for (sessionDir in observedSessionDirs) {
        // === Guard: 清理意外目录（正常 session 目录下必有 .recording_id 文件） ===
        if (!File(sessionDir, ".recording_id").exists()) {
            // Directories without the .recording_id file are removed with all their contents and
            // never examined further.
            sessionDir.deleteRecursively()
            continue
        }

        // === Guard: 幂等标记 ===
        val enqueuedMarker = File(sessionDir, ".upload_enqueued")
        // The marker means this session was already handed to the upload queue, so its directory
        // is just removed.
        if (enqueuedMarker.exists()) {
            // 会话已入队，跳过恢复直接清理
            ts.c_2.a.b("RecordingRecoveryManager: 会话已入队，清理目录 ${sessionDir.name}")
            sessionDir.deleteRecursively()
            continue
        }

        // 规范化路径，用于与队列任务所在的会话目录比较
        val canonicalSessionDir =
            runCatching { sessionDir.canonicalFile }.getOrElse {
                // If canonicalization fails, the raw File is compared instead, so the match may
                // miss when paths differ only by symlinks or relative parts.
                sessionDir
            }

        // === Guard: 已由当前上传队列引用的会话，不得重复恢复 ===
        val referencedByQueue =
            pendingRecordingPaths.any { recordingPath ->
                val queuedSessionDir =
                    recordingPath
                        .takeIf { it.isNotBlank() }
                        ?.let { File(it).parentFile }
                        ?.takeIf { it.parentFile?.name == "record_session" }
                // A queued path counts only when its parent directory sits directly under a
                // directory named record_session; both sides are canonicalized before the equality
                // check.
                queuedSessionDir?.let { dir ->
                    runCatching { dir.canonicalFile }.getOrDefault(dir)
                } == canonicalSessionDir
            }
        if (referencedByQueue) {
            val queuedSessionTasks =
                queuedTasks.filter { task ->
                    val recordingPath = task.recordingFilePath
                    // The trailing separator stops a sibling such as record_session/ab from
                    // matching a session directory named record_session/a.
                    recordingPath != null &&
                        RecordingArtifactStore.isScratchRecordingPath(recordingPath) &&
                        recordingPath.startsWith(sessionDir.absolutePath + File.separator)
                }
            var upgradedQueuedTask = false
            var upgradedTaskCount = 0
            if (queuedSessionTasks.isNotEmpty()) {
                // Scratch recordings of queued tasks are promoted into the user's recordings
                // directory.
                val recordingsDir = UserSession.getUserDir("recordings")
                queuedSessionTasks.forEach { queuedTask ->
                    val recordingPath = queuedTask.recordingFilePath ?: return@forEach
                    val promotedPath =
                        promoteRecoveredRecording(
                            sourcePath = recordingPath,
                            targetDir = recordingsDir,
                            monitorClient = monitorClient,
                        ) ?: return@forEach
                    // When promotion returns the same path, no update is made and the task does
                    // not count as upgraded, which keeps the directory.
                    if (promotedPath != recordingPath) {
                        try {
                            val upgradedTask = queuedTask.copy(recordingFilePath = promotedPath)
                            uploadQueueManager.updateTask(upgradedTask)
                            upgradedQueuedTask = true
                            upgradedTaskCount++
                        } catch (e: Exception) {
                            monitorClient.captureException(
                                e,
                                tag = "recording.recovery",
                                tags =
                                    mapOf(
                                        "action" to "upgrade_queued_scratch_task",
                                        "task_id" to queuedTask.id,
                                    ),
                            )
                        }
                    }
                }
            }
            // The session directory is deleted once every queued task has moved to its promoted
            // path; if any was not upgraded, the queue still points into this directory, so it
            // must be kept.
            if (upgradedQueuedTask && upgradedTaskCount == queuedSessionTasks.size) {
                sessionDir.deleteRecursively()
                legacyCheckpointRecovered = true
                continue
            }
            ts.c_2.a.b("RecordingRecoveryManager: 会话已被当前队列引用，跳过恢复 ${sessionDir.name}")
            continue
        }

        // 读取结构化元数据，决定录音类型
        val meta = metaStore.readMeta(sessionDir)
        var recoveryResult = RecoveryResult.FAILED

        // An ask attachment without recognition text is removed before any segment work, so its
        // audio is never inspected.
        if (meta?.type == SessionType.ASK_ATTACHMENT && meta.recognitionText.isNullOrBlank()) {
            sessionDir.deleteRecursively()
            recoveryResult = RecoveryResult.DISCARDED
            continue
        }

        // Step 0: 将 .tmp 分片提升为完整分片
        val partialFiles =
            sessionDir.listFiles(
                java.io.FileFilter { parseSegmentIoName(it.name)?.status == SegmentStatus.TEMP },
            ) ?: emptyArray()
        // Only temp segments whose final name is free and that hold bytes are promoted; a path
        // such as a/b.tmp is renamed to a/b.
        for (tmpFile in partialFiles) {
            val finalPath = tmpFile.absolutePath.removeSuffix(".tmp")
            val finalFile = File(finalPath)
            if (!finalFile.exists() && tmpFile.length() > 0) {
                if (tmpFile.renameTo(finalFile)) {
                    // A promoted segment whose duration is missing or zero is renamed back to
                    // .tmp, so it is not picked up as a final segment below.
                    val duration = RecordingRecoveryManager.getFileDuration(finalFile.absolutePath)?.durationMs
                    if ((duration ?: 0L) > 0) {
                        ts.c_2.a.b("RecordingRecoveryManager: .tmp 分片提升成功 ${finalFile.name} duration=${duration}ms")
                    } else {
                        // 无效分片回退
                        finalFile.renameTo(tmpFile)
                        ts.c_2.a.j(
                            "RecordingRecoveryManager: .tmp 分片无法读取，跳过 ${tmpFile.name} size=${tmpFile.length()}",
                        )
                    }
                }
            }
        }

        val mergedFile = File(sessionDir, "merged.m4a")
        // Final segments are sorted by file name with plain string comparison, which sets the
        // order they are passed to the readability filter and merge.
        val segmentFiles =
            sessionDir
                .listFiles(
                    java.io.FileFilter { parseSegmentIoName(it.name)?.status == SegmentStatus.FINAL },
                )?.sortedWith { first, second -> first.name.compareTo(second.name) } ?: emptyList()

        // 分片可读性过滤——混合可读/不可读只跳坏片
        val mergePlan =
            if (segmentFiles.isEmpty()) {
                // With no final segments the readability check is skipped and both lists are
                // empty.
                MergePlan(emptyList(), emptyList())
            } else {
                AudioSplitter.filterReadableSegments(chunkPaths = segmentFiles.map { it.absolutePath })
            }
        val skippedSegments = mergePlan.skippedSegmentPaths
        val readableSegmentPaths = mergePlan.readableSegmentPaths
        val mergeSources: List<File> =
            run selectSources@{
                // With two or more readable segments a fresh merge is done at once, and any
                // existing merged.m4a is not considered.
                if (readableSegmentPaths.size > 1) {
                    return@selectSources mergeSegments(sessionDir, readableSegmentPaths, mergedFile)
                }
                // An existing merged file is reused only if it is readable and its duration comes
                // from metadata, or if no readable segment is left to rebuild from.
                if (mergedFile.exists() && mergedFile.length() > 0) {
                    val mergedReadable =
                        AudioSplitter
                            .filterReadableSegments(chunkPaths = listOf(mergedFile.absolutePath))
                            .readableSegmentPaths.isNotEmpty()
                    if (mergedReadable) {
                        val mergedDuration =
                            RecordingRecoveryManager.getFileDuration(mergedFile.absolutePath)
                                ?.takeIf { it.fromMetadata }
                        if (mergedDuration != null || readableSegmentPaths.isEmpty()) {
                            return@selectSources listOf(mergedFile)
                        }
                        ts.c_2.a.j(
                            "RecordingRecoveryManager: merged.m4a 缺少可读时长元数据，回退到原始分片重建 %s",
                            sessionDir.name,
                        )
                        monitorClient.addBreadcrumb(
                            category = "recording.recovery_merged_fallback",
                            message = "merged.m4a 缺少时长元数据，改用原始分片恢复",
                            data = mapOf("session" to sessionDir.name),
                        )
                    } else {
                        ts.c_2.a.j("RecordingRecoveryManager: merged.m4a 不可读，回退到原始分片 ${sessionDir.name}")
                    }
                }

                // 无完整分片 → 检查是否只剩未完成的 .tmp 分片
                if (segmentFiles.isEmpty()) {
                    // Reached when no final segment exists; leftover .tmp files here are ones that
                    // were not promoted above, so their bytes are reported as lost.
                    val tmpFiles = sessionDir.listFiles(java.io.FileFilter { it.name.endsWith(".tmp") }) ?: emptyArray()
                    val tmpTotalBytes = tmpFiles.sumOf { it.length() }
                    if (tmpTotalBytes > 0) {
                        ts.c_2.a.j(
                            "RecordingRecoveryManager: 无完整分片，但有 ${tmpFiles.size} 个未完成 .tmp (${tmpTotalBytes} bytes)，录音数据无法恢复 ${sessionDir.name}",
                        )
                        monitorClient.captureBusinessError(
                            RecordingRecoveryEvents.crashRecoveryFailedEvent(
                                tmpFileCount = tmpFiles.size,
                                outcome = "tmp_only_unfinalized",
                                sessionName = sessionDir.name,
                            ),
                        )
                    } else {
                        ts.c_2.a.b("RecordingRecoveryManager: 无完整分片，清理 ${sessionDir.name}")
                    }
                    // An empty source list leaves the result FAILED, so the directory is not
                    // deleted at the end of this iteration.
                    return@selectSources emptyList()
                }

                if (skippedSegments.isNotEmpty()) {
                    ts.c_2.a.j(
                        "RecordingRecoveryManager: 跳过不可读分片 %s",
                        skippedSegments.joinToString(","),
                    )
                }

                when {
                    // 有分片但全部不可读时放弃恢复
                    readableSegmentPaths.isEmpty() -> {
                        ts.c_2.a.j(
                            "RecordingRecoveryManager: 所有分片均不可读，放弃恢复 ${sessionDir.name}",
                        )
                        monitorClient.captureBusinessError(
                            RecordingRecoveryEvents.crashRecoveryFailedEvent(
                                tmpFileCount = segmentFiles.size,
                                outcome = "all_segments_unreadable",
                                sessionName = sessionDir.name,
                            ),
                        )
                        emptyList()
                    }

                    // 一起听多分片会话若只存活单个可读分片，拒绝自动恢复
                    meta?.type == SessionType.LISTEN_TOGETHER &&
                        segmentFiles.size > 1 &&
                        readableSegmentPaths.size == 1 &&
                        skippedSegments.isNotEmpty() -> {
                        // Example: three final segments where two are skipped and one is readable
                        // match this case, while a single-segment session with one readable
                        // segment falls to the next case.
                        ts.c_2.a.j(
                            "RecordingRecoveryManager: LISTEN_TOGETHER 多分片会话退化为单可读分片，拒绝自动恢复: %s",
                            readableSegmentPaths[0],
                        )
                        monitorClient.captureBusinessError(
                            RecordingRecoveryEvents.crashRecoveryFailedEvent(
                                tmpFileCount = segmentFiles.size,
                                outcome = "degraded_single_segment_after_skip",
                                sessionName = sessionDir.name,
                            ),
                        )
                        emptyList()
                    }

                    // A single readable segment is used directly without writing merged.m4a.
                    readableSegmentPaths.size == 1 -> listOf(File(readableSegmentPaths[0]))

                    else -> mergeSegments(sessionDir, readableSegmentPaths, mergedFile)
                }
            }

        val durationFiles = mergeSources

        var sessionRecoveredQueued = false
        var physicalDiscardCount = 0

        for (durationFile in durationFiles) {
            // A source whose duration cannot be read counts as 0 ms and is therefore dropped as
            // too short.
            val duration = RecordingRecoveryManager.getFileDuration(durationFile.absolutePath)?.durationMs ?: 0L
            // Example: a source of 800 ms is counted as a physical discard and never reaches the
            // type-based recovery.
            if (duration < 1000L) {
                physicalDiscardCount++
                continue
            }

            // 用户在崩溃前显式取消了录音，启动时不恢复；否则按录音类型分流恢复
            val recoverResult =
                if (meta?.cancelled == true) {
                    // The cancelled case yields FAILED, so the session directory is kept and not
                    // deleted by the step after the loop.
                    monitorClient.addBreadcrumb(
                        category = "recording.session_cancelled_discarded",
                        message = "录音已被用户显式取消，启动时不恢复",
                        data = mapOf("session" to sessionDir.name),
                    )
                    RecoveryResult.FAILED
                } else {
                    when (meta?.type) {
                        SessionType.LISTEN_TOGETHER -> {
                            // Here meta is non-null, since its type matched; the whole source goes
                            // to the together-recording path with its measured duration.
                            recoverTogetherRecordings(duration = duration, file = durationFile)
                        }

                        SessionType.ASK_ATTACHMENT -> {
                            // Recognition text is checked again per source; a blank value gives
                            // DISCARDED without calling the recovery function.
                            if (!meta.recognitionText.isNullOrBlank()) {
                                recoverLongPressRecording(
                                    file = durationFile,
                                    duration = duration,
                                    text = meta.recognitionText,
                                )
                            } else {
                                RecoveryResult.DISCARDED
                            }
                        }

                        null -> {
                            // 无元数据的遗留会话：≥60s 按长音频恢复，否则丢弃
                            if (duration >= 60_000L) {
                                recoverTogetherRecordings(duration = duration, file = durationFile)
                            } else {
                                monitorClient.addBreadcrumb(
                                    MonitorBreadcrumbEvent(
                                        category = "recording.recovery_legacy_discarded",
                                        message = "遗留 session 无 meta 且 <60s，丢弃",
                                        data =
                                            mapOf(
                                                "session" to sessionDir.name,
                                                "duration_ms" to duration.toString(),
                                            ),
                                    ),
                                )
                                RecoveryResult.FAILED
                            }
                        }

                        else -> {
                            // Every other session type goes to the long-press path, and the
                            // recognition text passed may be null.
                            recoverLongPressRecording(
                                file = durationFile,
                                duration = duration,
                                text = meta?.recognitionText,
                            )
                        }
                    }
                }

            // Each source's result overwrites the session result, except that FAILED does not
            // replace STILL_IN_SESSION_CACHE; for sources A giving STILL_IN_SESSION_CACHE and B
            // giving FAILED, the session stays STILL_IN_SESSION_CACHE.
            when (recoverResult) {
                RecoveryResult.RECOVERED_AND_QUEUED -> {
                    sessionRecoveredQueued = true
                    recoveryResult = RecoveryResult.RECOVERED_AND_QUEUED
                }

                RecoveryResult.STILL_IN_SESSION_CACHE -> {
                    recoveryResult = RecoveryResult.STILL_IN_SESSION_CACHE
                }

                RecoveryResult.DISCARDED -> {
                    recoveryResult = RecoveryResult.DISCARDED
                }

                RecoveryResult.FAILED -> {
                    if (recoveryResult != RecoveryResult.STILL_IN_SESSION_CACHE) {
                        recoveryResult = RecoveryResult.FAILED
                    }
                }
            }
        }

        // 所有恢复源时长都 <1s 且无一入队时上报
        if (!sessionRecoveredQueued && physicalDiscardCount == durationFiles.size && durationFiles.isNotEmpty()) {
            // Example: two sources of 400 ms and 900 ms give a discard count of 2 equal to the
            // source count, so the event is reported; with no sources at all nothing is reported.
            val droppedSessionName = sessionDir.name
            monitorClient.captureBusinessError(
                RecordingRecoveryEvents.crashRecoveryFailedEvent(
                    tmpFileCount = durationFiles.size,
                    outcome = "all_sources_too_short",
                    sessionName = droppedSessionName,
                ),
            )
        }

        if (sessionRecoveredQueued) {
            // 按 session 类型记录分流恢复
            monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    category = "recording.recovery_type_split",
                    message = "按 session 类型分流恢复",
                    data = mapOf("session" to sessionDir.name, "type" to (meta?.type?.name ?: "legacy")),
                ),
            )
        }

        // Only queued or discarded sessions are removed; sessions left as FAILED or
        // STILL_IN_SESSION_CACHE keep their files for a later launch.
        if (recoveryResult == RecoveryResult.RECOVERED_AND_QUEUED || recoveryResult == RecoveryResult.DISCARDED) {
            sessionDir.deleteRecursively()
        }

        if (recoveryResult == RecoveryResult.RECOVERED_AND_QUEUED) {
            legacyCheckpointRecovered = true
        }
    }

    // True only if at least one checkpoint, queued-task upgrade or session recovery succeeded in
    // this run.
    if (legacyCheckpointRecovered) {
        monitorClient.addBreadcrumb(
            category = "recording.recovery",
            message = "录音崩溃恢复成功",
            data = emptyMap(),
        )

        // 在主线程通知恢复完成
        Handler(Looper.getMainLooper()).post {
            // Posted to the main looper, so the callback runs later on the main thread, after
            // startQueueProcessing has been called from the current context.
            onRecoveryCompleted()
        }
        MainServiceController.getInstance()
            .startQueueProcessing()
    }
}

/**
 * 延迟 500ms 后置位标记并执行回调。
 */
internal suspend fun markAfterDelay(
    flag: Ref.BooleanRef,
    onElapsed: () -> Unit,
) {
    // delay suspends without blocking the thread; if the coroutine is cancelled during the wait,
    // the flag is not set and the callback does not run.
    delay(500L)
    // The flag is set before the callback runs, so code inside onElapsed already sees it as true.
    flag.element = true
    onElapsed()
}
