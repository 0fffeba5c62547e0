/*
 * Splits a finished recording into segments, seals each segment file as a recording artifact, and
 * queues one card-creation upload per sealed segment. After that it removes a per-session
 * directory and stops the keep-alive service. Flags and images are sliced per segment and matched
 * to segments by index. Each segment's absolute start is sessionStart plus the segment's offset.
 */
package app.cardlist

import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.AudioSplitter
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.RecordingArtifactStore
import ai.eltano.utils.SubmissionIntent
import ai.eltano.websocket.model.CreateCardQueue
import java.io.File

/**
 * 上传分段协程
 * 按 segments 切分录音，并批量创建多段上传任务。
 */
class UploadSegmentsCoroutine(
    private val recordingFile: File,
    private val startTime: Long,
    private val segments: List<*>,
    private val cardMeta: List<*>,
    private val sessionStart: Long,
    private val owner: RecordingViewModel
) {

    suspend fun invokeSuspend() {
        val segmentInfos = AudioSplitter.splitAudioFile(startTime, recordingFile.absolutePath)
        val segmentFlags =
            AudioSplitter.sliceFlagsAndImages(segmentInfos, segments, cardMeta)

        // 记录 session 目录，便于后续清理（仅在确实存在 session 目录时有用）
        val sessionDir = recordingFile.parentFile

        for ((index, segment) in segmentInfos.withIndex()) {
            // segmentFlags must have at least as many entries as segmentInfos, or this index
            // throws IndexOutOfBoundsException.
            val flags = segmentFlags[index]
            // Example: sessionStart 1,000,000 and a segment at 30,000 ms give 1,030,000.
            val audioStartTimeMs = sessionStart + segment.startMs
            val submissionIntent = SubmissionIntent.ASSET
            // Both a blank path and a null from sealRecording skip the segment after a log line,
            // so one failed segment does not stop the rest.
            val artifact = if (segment.filePath.isBlank()) {
                null
            } else {
                RecordingArtifactStore.sealRecording(
                    sourceFile = File(segment.filePath),
                    submissionIntent = submissionIntent,
                    startTimeMs = audioStartTimeMs,
                    durationMs = segment.durationMs
                )
            }
            if (artifact == null) {
                ts.c_2.a.j(
                    "stopAndUploadListenTogether: skip segment enqueue because seal failed path=%s",
                    segment.filePath
                )
                continue
            }
            // The filters drop slice entries that are not ImageUri or FlagData. The queued path is
            // the sealed artifact's path, not the split file's path.
            owner.uploadQueue.addTask(CreateCardQueue(
                recordingFilePath = artifact.filePath,
                capturedImagePairs = flags.images.filterIsInstance<ImageUri>(),
                flagList = flags.flags.filterIsInstance<FlagData>(),
                recordingStartTime = audioStartTimeMs,
                recordingTime = segment.durationMs,
                recognitionText = "",
                uploadType = UploadTaskType.CREATE_CARD_TOGETHER,
                source = "app",
                recordingArtifactId = artifact.artifactId,
                submissionIntent = submissionIntent,
            ))
        }

        // 清理 session 目录（如果录音文件位于 session 子目录内）
        if (sessionDir != null &&
            sessionDir.name != "recordings" &&
            sessionDir.parentFile?.name == "record_session"
        ) {
            // Only a parent directory that sits directly inside record_session and is not named
            // recordings is deleted.
            sessionDir.deleteRecursively()
            ts.c_2.a.b("stopAndUploadListenTogether: 清理 session 目录 ${sessionDir.name}")
        }

        // Runs after the loop whether or not any segment was queued.
        MainServiceController.getInstance().stopKeepAliveService()
    }
}
