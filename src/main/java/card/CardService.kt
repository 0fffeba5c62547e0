package card

import ai.eltano.ui.detail.DetailActionLambda
import ai.eltano.websocket.model.AudioInfo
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
    private val mediaUploadService: CardCreateService,
    private val textCardService: TextCardService,
    private val dialogService: DialogV2Service
) {

    /**
     * Passes straight through to createSession.
     */
    suspend fun syncSession(baseUrl: String, sessionId: String): Result<Map<String, String>> {
        return textCardService.createSession(baseUrl, sessionId)
    }


    suspend fun createCard(
        baseUrl: String,
        sessionId: String,
        mediaId: String,
        speakId: String,
        timeZone: String,
        languages: String,
        text: String?,
        cardId: String,
        audioInfo: AudioInfo?,
        imageInfo: List<ImageItem>?,
        orbSnapshotId: String? = null,
        orbThreadId: String? = null,
        locationInfo: LocationInfo? = null,
        traceDir: String,
        onProgress: ((ProgressMessage) -> Unit)? = null
    ): Result<Card2CreateResult> {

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

        // The upload runs on the IO dispatcher, so a caller on the main thread stays responsive
        // while this suspends for the result.
        return withContext(Dispatchers.IO) {
            // Each call builds a new DialogUploadCoroutine around the shared dialogService.
            DialogUploadCoroutine(dialogService).invoke(
                baseUrl = baseUrl,
                sessionId = sessionId,
                speakId = speakId,
                mediaId = mediaId,
                timeZone = timeZone,
                language = languages,
                cardId = cardId,
                traceDir = traceDir,
                text = text,
                imageInfo = imageInfo,
                locationInfo = locationInfo,
                orbSnapshotId = orbSnapshotId,
                orbThreadId = orbThreadId,
                onProgress = onProgress
            )
        }
    }

    /**
     * Forwards to regenerateCard unchanged; saveOption and cardId default to null.
     */
    suspend fun updateCard(
        userId: Int,
        siteId: Boolean,
        modelName: String,
        editedContent: String?,
        saveOption: String? = null,
        cardId: Int? = null,
        onProgress: (ProgressMessage) -> Unit
    ): Result<RegenerateResult> =
        textCardService.regenerateCard(userId, siteId, modelName, editedContent, saveOption, cardId, onProgress)


    /**
     * Forwards all four arguments to regenerateSummary unchanged.
     */
    suspend fun processCardSelection(i: Int, siteId: Boolean, content: String, callback: DetailActionLambda): Result<RegenerateResult> = textCardService.regenerateSummary(i, siteId, content, callback)

    /**
     * Forwards to updateCategory with paging, search and order unchanged.
     */
    suspend fun queryCards(page: Int, pageSize: Int, search: String?, order: String): Result<Card2CreateResult> =
        textCardService.updateCategory(page, pageSize, search, order)

}
