package ai.eltano.server

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Speaker service
 */
interface SpeakerServer {

    /**
     * Get speaker list
     */
    @GET("speaker")
    suspend fun getSpeakerList(
        @Query("is_have_self") is_have_self: Int = 1
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<List<ai.eltano.server.model.response.SpeakerListItem>>>

    /**
     * Create a speaker
     */
    @POST("speaker")
    suspend fun createSpeaker(@Body req: ai.eltano.server.model.request.CreateSpeakerReq): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.CreateSpeakerRes>>

    /**
     * Modify the speaker
     */
    @PATCH("speaker/{id}")
    suspend fun updateSpeaker(
        @Path("id") speakerId: Int, @Body req: ai.eltano.server.model.request.UpdateSpeakerReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Delete speaker
     */
    @DELETE("speaker/{id}")
    suspend fun deleteSpeaker(@Path("id") speakerId: Int): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Speaker information self-operation
     * POST /speaker/self_operation
     */
    @POST("speaker/self_operation")
    suspend fun selfOperation(
        @Body req: ai.eltano.server.model.request.SpeakerSelfOperationReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>
}
