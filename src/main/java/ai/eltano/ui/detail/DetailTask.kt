/*
 * One callable action for clicks and background work: kind picks the branch, and payload and
 * target carry its inputs, cast on every call. Kinds 0 to 3 pass a value to a state or callback,
 * and kind 4 reads HTTP/2 frames until input ends and then closes the connection with codes that
 * show how reading ended. Kind 5 opens a task's detail in the discussion view model, kind 6 resets
 * a failed create-card-together upload and asks for the queue to be processed, and any other kind
 * clears two states.
 */
package ai.eltano.ui.detail

import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.utils.MainServiceController
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.runtime.MutableState
import blocks.BlockItem
import app.cardlist.DiscussViewModel
import app.cardlist.UploadViewModel
import app.cards2.CardEntry
import kotlinx.coroutines.flow.update
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Reader
import selection.SelectItem
import app.util.MmkvManager
import java.io.IOException

/**
 * As a () -> Unit it can be passed straight as onClick; wrong payload or target types throw
 * ClassCastException when invoked, not when built.
 */
class DetailTask(
    val kind: Int,
    val payload: Any?,
    val target: Any?,
) : () -> Unit {

    // Takes the target before the payload.
    constructor(kind: Int, target: Any?, payload: Any?, swapped: Boolean) : this(kind, payload, target)

    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val selectedState = target as MutableState<SpeakLanguageEnum?>
                selectedState.value = payload as SpeakLanguageEnum
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val onBlockClick = payload as (BlockItem) -> Unit
                onBlockClick(target as BlockItem)
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val onClose = payload as (String?) -> Unit
                // The close callback receives the card's id, not the entry itself.
                onClose((target as CardEntry).card.id)
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val onToggleSelect = payload as (SelectItem) -> Unit
                onToggleSelect(target as SelectItem)
            }

            4 -> {
                val connection = target as Http2Connection
                val source = payload as Http2Reader
                // Both codes start as INTERNAL_ERROR, so an exception other than IOException still
                // closes the connection with that code in finally.
                var connectionErrorCode = ErrorCode.INTERNAL_ERROR
                var streamErrorCode = ErrorCode.INTERNAL_ERROR
                var errorException: IOException? = null

                try {
                    // The first frame is read in preface mode; false means no SETTINGS preface
                    // arrived, which is then handled as a protocol error.
                    if (!source.nextFrame(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // The loop body is empty because each nextFrame call does the work; it ends
                    // when the reader reports no more frames.
                    while (source.nextFrame(false, this)) {
                    }
                    // Input ended cleanly, so the connection closes with NO_ERROR and open streams
                    // are cancelled.
                    connectionErrorCode = ErrorCode.NO_ERROR
                    streamErrorCode = ErrorCode.CANCEL
                } catch (e: IOException) {
                    errorException = e
                    connectionErrorCode = ErrorCode.PROTOCOL_ERROR
                    streamErrorCode = ErrorCode.PROTOCOL_ERROR
                } finally {
                    // Runs on success and on failure: the connection closes first with the chosen
                    // codes, then the reader.
                    connection.close(connectionErrorCode, streamErrorCode, errorException)
                    source.closeQuietly()
                }
            }

            5 -> {
                val viewModel = payload as DiscussViewModel
                val task = target as CreateCardQueue
                val taskId = task.id
                // A single update clears any shown card and stores the task id; hasDetailCard is
                // true only when that id is non-null.
                viewModel.uiState.update { it.copy(showDetailCard = null, showDetailTaskId = taskId) }
                viewModel.hasDetailCard.value = taskId != null
            }

            6 -> {
                val uploadViewModel = payload as UploadViewModel
                val task = target as CreateCardQueue
                val queueManager = uploadViewModel.uploadQueueManager
                // The checks use the copy held by the queue manager, not the passed task; an
                // unknown id or a different task type leaves everything unchanged.
                val managedTask = queueManager.findTask(task.id) as? CreateCardQueue

                if (
                    managedTask != null &&
                    managedTask.uploadType == UploadTaskType.CREATE_CARD_TOGETHER &&
                    managedTask.status == UploadStatus.FAILED
                ) {
                    // Removes this job's saved progress keys, so a retry starts without stored
                    // image ids, audio, upload url or media id.
                    val uploadJobStorage =
                        MmkvManager.getStore(2, "upload_jobs", true)
                    uploadJobStorage.removeValuesForKeys(
                        arrayOf(
                            "upload_job_${managedTask.id}_image_ids",
                            "upload_job_${managedTask.id}_audio_id",
                            "upload_job_${managedTask.id}_upload_url",
                            "upload_job_${managedTask.id}_audio_duration",
                            "upload_job_${managedTask.id}_audio_uploaded",
                            "upload_job_${managedTask.id}_media_id"
                        )
                    )
                    // Puts the task back to PENDING with retries at zero and the error, progress
                    // and result fields cleared, matching the removed keys.
                    queueManager.updateTask(
                        managedTask.copy(
                            status = UploadStatus.PENDING,
                            retryCount = 0,
                            errorMessage = null,
                            imageIds = null,
                            audioId = null,
                            uploadUrl = null,
                            audioDuration = null,
                            audioUploaded = null,
                            mediaId = null,
                            isFailedNotified = false,
                            resultCardId = null,
                            resultCard = null
                        )
                    )
                    // Processing is requested only after the update, so the queue already sees the
                    // task as pending.
                    MainServiceController.unlock.instance().processQueue()
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as MutableState<Any?>).value = null
                @Suppress("UNCHECKED_CAST")
                (payload as MutableState<Float>).value = 0f
            }
        }
    }
}
