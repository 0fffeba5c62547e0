package ai.eltano.server

import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Card related servers
 */
interface CardServer {
    /**
     * Get card list
     */
    @GET("card")
    suspend fun getCardList(
        @Query("page") page: Int? = null,
        @Query("page_size") page_size: Int? = null,
        @Query("category_id") category_id: Int? = null,
        @Query("start_time") start_time: String? = null,
        @Query("end_time") end_time: String? = null,
        @Query("tag_id") tag_id: Int? = null,
        @Query("status") status: Int = 0,
    ): retrofit2.Response<ai.eltano.server.model.PaginatedResult<List<ai.eltano.server.model.CardItem>>>

    /**
     * Get card details
     */
    @GET("card/{id}")
    suspend fun getCardDetail(
        @Path("id") cardId: Int
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.CardItem>>

    /**
     * Update card content
     */
    @PATCH("card/{id}")
    suspend fun updateCard(
        @Path("id") cardId: Int, @Body req: okhttp3.RequestBody
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.CardItem>>

    /**
     * Update card information
     */
    @PATCH("card/{id}")
    suspend fun updateCardReq(
        @Path("id") cardId: Int, @Body req: ai.eltano.server.model.request.UpdateCardReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.UpdateCardRes?>>

    /**
     * Update category
     */
    @PUT("card/{card_id}/update_category")
    @JvmSuppressWildcards
    suspend fun updateCardCategory(
        @Path("card_id") cardId: Int, @Body req: ai.eltano.server.model.request.UpdateCategoryReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.UpdateCategoryRes>>

    /**
     * Bind the card label
     */
    @POST("card/{card_id}/bind_tag")
    suspend fun bindCardTag(
        @Path("card_id") cardId: Int, @Body req: ai.eltano.server.model.request.BindTagReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<String>>

    /**
     * Card speaker binding
     */
    @POST("card/{id}/bind_speaker")
    suspend fun bindCardSpeaker(
        @Path("id") cardId: Int, @Body req: ai.eltano.server.model.request.BindSpeakerReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Card guidance task
     */
    @POST("card/task")
    suspend fun cardTask(
        @Body req: ai.eltano.server.model.request.CardTaskReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<String>>

    /**
     * Card feedback
     */
    @PUT("card/{id}/feedback")
    suspend fun cardFeedback(
        @Path("id") cardId: Int, @Body req: ai.eltano.server.model.request.CardFeedbackReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Get card calendar
     */
    @GET("card/calendar")
    suspend fun getCardCalendar(
        @Query("start_time") start_time: String, @Query("end_time") end_time: String
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<List<ai.eltano.server.model.response.CardCalendarItem>>>

    /**
     * Create a card
     */
    @POST("card")
    @JvmSuppressWildcards
    suspend fun createCard(
        @retrofit2.http.Body req: ai.eltano.server.model.request.CreateCardReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.CreateCardRes>>

    /**
     * Delete card
     */
    @DELETE("card/{id}")
    suspend fun deleteCard(
        @Path("id") id: Int
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Regenerate a card
     */
    @PUT("card/{card_id}/regenerate")
    suspend fun regenerateCard(
        @Path("card_id") cardId: Int, @Body req: ai.eltano.server.model.request.RegenerateCardReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<String>>

    /**
     * Create a card share
     */
    @POST("card/{id}/share")
    suspend fun createCardShare(
        @Path("id") cardId: Int, @Body req: ai.eltano.server.model.request.CardShareReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.CardShareRes?>>

    /**
     * Get card sharing results
     */
    @GET("card/share")
    suspend fun getCardShareResult(
        @Query("share_id") share_id: String
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.CardShareResultRes?>>

    /**
     * Save a shared card into the library
     */
    @POST("card/save_shared")
    suspend fun saveSharedCard(
        @Body card: ai.eltano.server.model.request.SaveSharedCardReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.CardItem?>>
}
