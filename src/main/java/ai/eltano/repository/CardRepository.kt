/*
 * Declares the card operations: listing, detail, calendar, create, update, delete, feedback,
 * tagging, speaker binding and sharing. Most of them return a Kotlin Result. The two WebSocket
 * calls, card creation and dialog, return a nullable response instead. Every member suspends, so
 * callers need a coroutine. Defaults declared here are applied at the call site whichever
 * implementation runs, since Kotlin overrides cannot redeclare them.
 */
package ai.eltano.repository

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.LocationData
import ai.eltano.server.model.request.BindTagReq
import ai.eltano.server.model.request.CardListRes
import ai.eltano.server.model.request.CardShareReq
import ai.eltano.server.model.request.CardTaskReq
import ai.eltano.server.model.request.CreateCardReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.server.model.response.CreateCardRes
import ai.eltano.websocket.model.AudioInfo
import ai.eltano.websocket.model.CardCreateResponse
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.ImageInfo
import ai.eltano.websocket.model.LocationInfo
import ai.eltano.websocket.model.MarkInfo

interface CardRepository {

    /**
     * Every filter is optional; status defaults to 0. The filters are passed to the server in
     * this order.
     */
    suspend fun getCardList(
        page: Int? = null,
        pageSize: Int? = null,
        categoryId: Int? = null,
        startTime: String? = null,
        endTime: String? = null,
        selectedTagId: Int? = null,
        status: Int = 0
    ): Result<CardListRes>

    /**
     * The id is an Int here and in the other HTTP calls, while the socket calls take string ids.
     */
    suspend fun getCardDetail(
        cardId: Int,
    ): Result<CardItem>

    /**
     * Both bounds are plain strings; the interface fixes no date format.
     */
    suspend fun getCardCalendar(
        start: String,
        end: String,
    ): Result<List<CardCalendarItem>>

    /**
     * Unlike the socket path, this returns a typed Result carrying CreateCardRes.
     */
    suspend fun createCard(req: CreateCardReq): Result<CreateCardRes>

    /**
     * Creates a media card over the WebSocket. This returns the response itself rather than a
     * Result; null covers both "no response" and a caught exception.
     */
    suspend fun createCardSocket(
        baseUrl: String,
        sessionId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        traceId: String,
        audioId: Int?,
        createCardType: String?,
        imageInfoList: List<ImageInfo>,
        markInfoList: List<MarkInfo>,
        location: LocationData?,
        duration: Double,
        deviceId: String,
        onProgress: ((String) -> Unit)? = null,
    ): CardCreateResponse?

    /**
     * Same rule as createCardSocket for the dialog (v2) socket.
     */
    suspend fun createDialog(
        baseUrl: String,
        sessionId: String,
        speakId: String,
        mediaId: String,
        timeZone: String,
        language: String,
        cardId: String?,
        traceId: String,
        text: String?,
        audioInfo: AudioInfo?,
        images: List<ImageInfo>?,
        snapshotId: String?,
        threadId: String?,
        location: LocationInfo?,
        callback: ((CreateDialogV2Response?) -> Unit)? = null,
    ): CreateDialogV2Response?

    /**
     * prompt, mode, index and total are optional.
     */
    suspend fun regenerateCard(
        cardId: Int,
        prompt: String? = null,
        mode: String? = null,
        index: Int? = null,
        total: Int? = null,
    ): Result<Any>

    /**
     * content defaults to an empty string, not null, though callers may still pass null.
     */
    suspend fun cardFeedback(
        cardId: Int,
        feedbackType: Int,
        content: String? = ""
    ): Result<Any>

    /**
     * Only the icon is optional; success may carry a null payload.
     */
    suspend fun updateCardCategory(
        cardId: Int,
        categoryId: Int,
        categoryName: String,
        categoryIcon: String? = null
    ): Result<Any?>

    /**
     * The speaker is identified by both id and version, and success carries Unit.
     */
    suspend fun bindCardSpeaker(
        cardId: Int,
        speakerId: Int,
        speakerVersion: Int
    ): Result<Unit>

    /**
     * The tags travel in a BindTagReq rather than as separate parameters.
     */
    suspend fun bindCardTag(
        cardId: Int,
        req: BindTagReq
    ): Result<Any>

    suspend fun deleteCard(
        cardId: Int
    ): Result<Any>

    /**
     * Success may carry null; this takes plain text and a trace id instead of a request object.
     */
    suspend fun createTextCard(
        content: String,
        traceId: String
    ): Result<Any?>

    /**
     * nullSerializable defaults to false here and in updateCardMap.
     */
    suspend fun updateCardReq(
        cardId: Int,
        updateReq: UpdateCardReq,
        nullSerializable: Boolean = false
    ): Result<Any>

    /**
     * Map keys as well as values may be null, unlike updateCardReq's typed request.
     */
    suspend fun updateCardMap(
        cardId: Int,
        updateReq: Map<String?, Any?>,
        nullSerializable: Boolean = false
    ): Result<Any>

    suspend fun cardTask(req: CardTaskReq): Result<Any>

    /**
     * Returns an untyped payload; getCardShareResult takes a share id string, and saveSharedCard
     * takes a share code.
     */
    suspend fun createCardShare(
        cardId: Int,
        req: CardShareReq
    ): Result<Any>

    suspend fun getCardShareResult(shareId: String): Result<Any>

    suspend fun saveSharedCard(shareCode: String): Result<Any>
}
