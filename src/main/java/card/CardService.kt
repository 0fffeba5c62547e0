/*
 * Forwards card work to the injected services and keeps no state of its own. Text-card,
 * regeneration and category calls pass their arguments straight to TextCardService and return its
 * Result unchanged. createCard logs its inputs, then builds a DialogUploadCoroutine around
 * DialogV2Service and runs it on the IO dispatcher. Progress responses are passed to the optional
 * callback.
 */
package card

import ai.eltano.websocket.model.AudioInfo
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.ImageInfo
import ai.eltano.websocket.model.TextCardResponse
import ai.eltano.server.model.CardItem
import ai.eltano.websocket.model.LocationInfo

import app.cardupload.CardCreateService
import app.cardupload.DialogUploadCoroutine
import app.cardupload.DialogV2Service
import app.cardupload.TextCardService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import state.SharedState

/**
 * Delegates card operations to the underlying card services.
 */
class CardService(
    val mediaUploadService: CardCreateService,
    private val textCardService: TextCardService,
    private val dialogService: DialogV2Service
) {

    /**
     * Passes the text and trace id to createTextCard and returns its Result as is.
     */
    suspend fun syncSession(text: String, traceId: String): Result<TextCardResponse> {
        return textCardService.createTextCard(text, traceId)
    }


    suspend fun createCard(
        baseUrl: String,
        sessionId: String,
        mediaId: String,
        speakId: String,
        timeZone: String,
        languages: String,
        text: String?,
        cardId: String?,
        audioInfo: AudioInfo?,
        imageInfo: List<ImageInfo>?,
        orbSnapshotId: String? = null,
        orbThreadId: String? = null,
        locationInfo: LocationInfo? = null,
        traceDir: String,
        onProgress: ((CreateDialogV2Response?) -> Unit)? = null
    ): CreateDialogV2Response? {

        // Logs every argument except traceDir and onProgress before the upload starts.
        SharedState.logger.log("""DialogV2Service.createCard called with params:
            - baseUrl: $baseUrl
            - sessionId: $sessionId
            - mediaId: $mediaId
            - speakId: $speakId
            - timeZone: $timeZone
            - language: $languages
            - text: $text
            - cardId: $cardId
            - audioInfo: $audioInfo
            - imageInfoList: $imageInfo
            - snapshotId: $orbSnapshotId (传入的快照ID)
            - threadId: $orbThreadId (传入的线程ID)
            - locationInfo: $locationInfo
        """.trimIndent())

        // Suspends the caller until run() finishes on an IO thread, and returns its response,
        // which may be null. A null text becomes an empty message, null images become an empty
        // list, traceDir is sent as headers, and a null onProgress makes progress updates a no-op.
        return withContext(Dispatchers.IO) {
            DialogUploadCoroutine(
                service = dialogService,
                baseUrl = baseUrl,
                sessionId = sessionId,
                speakId = speakId,
                mediaId = mediaId,
                timeZone = timeZone,
                language = languages,
                cardId = cardId,
                headers = traceDir,
                message = text.orEmpty(),
                attachments = imageInfo.orEmpty(),
                location = locationInfo,
                snapshotId = orbSnapshotId,
                threadId = orbThreadId,
                callback = { response -> onProgress?.invoke(response) }
            ).run()
        }
    }

    /**
     * Passes all arguments unchanged to regenerateCard, including the optional saveOption, cardId
     * and progress callback.
     */
    suspend fun updateCard(
        userId: Int,
        siteId: Boolean,
        modelName: String,
        editedContent: String?,
        saveOption: String? = null,
        cardId: Int? = null,
        onProgress: ((String) -> Unit)?
    ): Result<CardItem> =
        textCardService.regenerateCard(userId, siteId, modelName, editedContent, saveOption, cardId, onProgress)


    /**
     * Passes the index, siteId, content and callback to regenerateSummary.
     */
    suspend fun processCardSelection(i: Int, siteId: Boolean, content: String, callback: ((String) -> Unit)?): Result<CardItem> = textCardService.regenerateSummary(i, siteId, content, callback)

    /**
     * Passes the paging, search and order values to updateCategory and returns its
     * Result<Boolean>.
     */
    suspend fun queryCards(page: Int, pageSize: Int, search: String, order: String?): Result<Boolean> =
        textCardService.updateCategory(page, pageSize, search, order)

}
