/*
 * Seals the given audio file with RecordingArtifactStore and builds a CreateCardQueue from the
 * sealed result. It adds that entry to the view model's upload queue and then removes the session
 * directory. Any exception along the way is logged and reported together with the duration, not
 * rethrown, so the caller's coroutine carries on.
 */
package app.cardlist

import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.RecordingArtifactStore
import ai.eltano.utils.SubmissionIntent
import ai.eltano.websocket.model.CreateCardQueue
import app.monitoring.reportException
import kotlinx.coroutines.CoroutineScope
import state.SharedState
import java.io.File

/** AudioFocus 超时打断录音时，将已录制音频封存后直接入队上传 */
class SaveTimeoutAudioJob(
    private val audioFile: File,
    private val durationMs: Long,
    private val viewModel: RecordingViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val uploadTaskType = UploadTaskType.CREATE_CARD_TOGETHER
            // The submission intent follows the upload type: ASK_ATTACHMENT for CREATE_CARD_DIALOG
            // and ASSET otherwise. With the type set above, the result is ASSET.
            val submission = if (uploadTaskType == UploadTaskType.CREATE_CARD_DIALOG) {
                SubmissionIntent.ASK_ATTACHMENT
            } else {
                SubmissionIntent.ASSET
            }
            val timeNow = System.currentTimeMillis()
            // The start time is back-dated from now by the duration. For example, now = 1,000,000
            // ms and durationMs = 45,000 gives 955,000.
            val recordingStart = timeNow - durationMs
            // A null seal result becomes an exception, so it goes through the same log-and-report
            // path as other failures.
            val sealed =
                RecordingArtifactStore.sealRecording(audioFile, submission, recordingStart, durationMs)
                    ?: throw IllegalStateException("AudioFocus 超时录音 seal 失败")
            val queue = CreateCardQueue(
                recordingFilePath = sealed.filePath,
                capturedImagePairs = emptyList(),
                flagList = emptyList(),
                recordingStartTime = sealed.recordingStartTime,
                recordingTime = sealed.recordingDurationMs,
                recognitionText = "",
                uploadType = uploadTaskType,
                source = "app",
                recordingArtifactId = sealed.artifactId,
                submissionIntent = submission,
            )
            // The queue entry uses the sealed file path and times, not audioFile or the values
            // computed above.
            viewModel.uploadQueue.addTask(queue)
            // Cleanup runs only after the task is queued. If sealing or queuing throws, the
            // session directory is left in place.
            RecordingViewModel.cleanupSessionDir(viewModel, audioFile)
            SharedState.DEFAULT_KEY.debug("AudioFocus 超时录音已入队")
        } catch (err: Exception) {
            SharedState.DEFAULT_KEY.error(err, "AudioFocus 超时录音保存失败")
            val monitorClient = viewModel.monitorClient
            // The duration is sent as a string under the "duration" key, along with the error and
            // the site name.
            reportException(
                "duration",
                durationMs.toString(),
                monitorClient,
                err,
                "recording.audiofocus_timeout_save"
            )
        }
    }
}
