package ai.eltano.repository

import ai.eltano.server.model.LocationData
import ai.eltano.server.model.request.BindTagReq
import ai.eltano.server.model.request.CardShareReq
import ai.eltano.server.model.request.CardTaskReq
import ai.eltano.server.model.request.CreateCardReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.utils.BackendEndpoint
import ai.eltano.websocket.model.CardCreateResponse
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.MarkInfo

interface CardRepository {

    /**
     * Every filter is optional, and only type has a non-null default, 0.
     */
    suspend fun getCardList(
        page: Int? = null,
        pageSize: Int? = null,
        categoryId: Int? = null,
        keyword: String? = null,
        tag: String? = null,
        speakerId: Int? = null,
        type: Int = 0
    ): Result<ApiResponse<CardListRes>>

    suspend fun getCardDetail(
        cardId: Int,
    ): Result<ApiResponse<CardDetailRes>>

    suspend fun getCardCalendar(
        startDate: String,
        endDate: String,
    ): Result<ApiResponse<CardCalendarRes>>

    suspend fun createCard(request: CreateCardReq): Result<ApiResponse<CardRes>>

    /**
     * This returns the response itself rather than a Result. The baseUrl default is evaluated on
     * each call, so a changed endpoint is picked up. callback receives the dialog id and defaults
     * to a no-op.
     */
    suspend fun createCardSocket(
        baseUrl: String = BackendEndpoint.getBaseUrl(),
        sessionId: String,
        clientId: String,
        token: String,
        locale: String,
        timezone: String,
        maxLength: Int?,
        images: List<ai.eltano.websocket.model.ImageInfo> = emptyList(),
        marks: List<MarkInfo> = emptyList(),
        content: String? = null,
        location: LocationData? = null,
        latitude: Double = 0.0,
        address: String? = null,
        callback: (dialogId: String) -> Unit = {}
    ): CardCreateResponse

    /**
     * Unlike createCardSocket, the dialog callback here defaults to null rather than a no-op.
     */
    suspend fun createDialog(
        sessionId: String,
        clientId: String,
        token: String,
        locale: String,
        timezone: String,
        deviceId: String,
        text: String,
        source: String,
        audio: ai.eltano.websocket.model.AudioInfo? = null,
        images: List<ai.eltano.websocket.model.ImageInfo> = emptyList(),
        title: String? = null,
        subtitle: String? = null,
        location: ai.eltano.websocket.model.LocationInfo? = null,
        address: String? = null,
        callback: ((dialogId: String) -> Unit)? = null
    ): CreateDialogV2Response

    /**
     * The defaults are "zh" and "UTC", and templateId and styleId are optional.
     */
    suspend fun regenerateCard(
        cardId: Int,
        language: String = "zh",
        timezone: String = "UTC",
        templateId: Int? = null,
        styleId: Int? = null
    ): Result<ApiResponse<CardRes>>

    /**
     * content defaults to an empty string, not null.
     */
    suspend fun cardFeedback(
        cardId: Int,
        feedbackType: Int,
        content: String = ""
    ): Result<ApiResponse<FeedbackResultRes>>

    /**
     * Nothing? can only hold null, so these calls report success or failure with no data.
     */
    suspend fun updateCardCategory(
        cardId: Int,
        categoryId: Int,
        name: String,
        description: String? = null
    ): Result<ApiResponse<Nothing?>>

    suspend fun bindCardSpeaker(
        cardId: Int,
        speakerId: Int,
        mode: Int
    ): Result<ApiResponse<Nothing?>>

    suspend fun bindCardTag(
        cardId: Int,
        body: BindTagReq
    ): Result<ApiResponse<Nothing?>>

    suspend fun deleteCard(
        cardId: Int
    ): Result<ApiResponse<Nothing?>>
    suspend fun createTextCard(
        content: String,
        title: String? = null
    ): Result<ApiResponse<CardAddRes>>
    /**
     * partial defaults to false here and in updateCardMap.
     */
    suspend fun updateCardReq(
        cardId: Int,
        request: UpdateCardReq,
        partial: Boolean = false
    ): Result<ApiResponse<CardRes>>

    /**
     * Field names and value types go unchecked by the compiler, and values may be null.
     */
    suspend fun updateCardMap(
        cardId: Int,
        fields: Map<String, Any?>,
        partial: Boolean = false
    ): Result<ApiResponse<CardRes>>

    suspend fun cardTask(request: CardTaskReq): Result<ApiResponse<Nothing?>>

    suspend fun createCardShare(
        cardId: Int,
        request: CardShareReq
    ): Result<ApiResponse<ShareCardRes>>

    suspend fun getCardShareResult(shareId: String): Result<ApiResponse<Nothing?>>

    suspend fun saveSharedCard(shareId: String): Result<ApiResponse<CardRes>>
}
