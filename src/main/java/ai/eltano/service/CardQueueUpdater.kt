/*
 * Applies one upload callback result to a card's stored queue task, with mode deciding how the
 * argument is read. Every branch re-reads the task from holder.queueRepository by card.id, falls
 * back to the captured card when none is found or the stored value is not a CreateCardQueue, and
 * writes a copy back through updateTask.
 */
package ai.eltano.service

import ai.eltano.service.model.UploadStatus
import ai.eltano.utils.UploadJobInfo
import ai.eltano.websocket.model.CreateCardQueue

class CardQueueUpdater(
    val mode: Int,
    val holder: CardCreateService,
    val card: CreateCardQueue
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (mode) {
            1, 2, 5, 8 -> {
                // Modes 1, 2, 5 and 8 merge upload results: each null field in the UploadJobInfo
                // keeps the stored value, so a partial result never clears earlier data; an
                // argument of another type throws ClassCastException here.
                val result = it as UploadJobInfo
                val repo = holder.queueRepository
                // Using the stored task rather than card keeps fields written by other updates
                // since this updater was built.
                val latest = repo.findTask(card.id) as? CreateCardQueue
                val current = latest ?: card
                repo.updateTask(
                    current.copy(
                        uploadAudioId = result.uploadAudioId ?: current.uploadAudioId,
                        uploadUrl = result.uploadUrl ?: current.uploadUrl,
                        uploadDuration = result.uploadDuration ?: current.uploadDuration,
                        uploadMediaId = result.uploadMediaId ?: current.uploadMediaId,
                        audioUploaded = result.audioUploaded ?: current.audioUploaded,
                        uploadedImageIdList = result.uploadedImageIdList?.filterIsInstance<Int>() ?: current.uploadedImageIdList,
                        uploadedImageUrlList = current.uploadedImageUrlList,
                    )
                )
            }
            0, 3, 4, 6, 7 -> {
                val status = it as UploadStatus
                val repo = holder.queueRepository
                val latest = repo.findTask(card.id) as? CreateCardQueue
                val current = latest ?: card
                repo.updateTask(
                    current.copy(
                        status = status
                    )
                )
            }
            else -> {
                val status = it as UploadStatus
                val repo = holder.queueRepository
                val latest = repo.findTask(card.id) as? CreateCardQueue
                val current = latest ?: card
                repo.updateTask(
                    current.copy(
                        status = status
                    )
                )
            }
        }
    }
}
