package ai.eltano.server

import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * APP Server the version provided to the user end
 */
interface AppServer {

    /**
     * Stream speech recognition model list
     */
    @GET("asr/models")
    suspend fun getAsrModels(): retrofit2.Response<ai.eltano.server.model.BaseResult<List<ai.eltano.server.model.response.AsrModelItem>>>

    /**
     * Configure enumeration
     */
    @GET("config/enum")
    suspend fun config(): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.ConfigEnum?>>

    /**
     * Get the configuration of the transcription model
     */
    @GET("config/transcription_model")
    suspend fun getTranscriptionModelConfig(
        @Query("model_name") modelName: String,
        @Query("version") version: String
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.TranscriptionModelConfig?>>

    /**
     * Check the client version
     */
    @POST("client/version_check")
    suspend fun checkVersion(
        @Body req: ai.eltano.server.model.request.ClientReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.VersionCheckRes?>>

    /**
     * Get the current client information
     */
    @GET("client")
    suspend fun getClientInfo(): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Update the current client information
     */
    @PATCH("client/{id}")
    suspend fun updateClient(
        @Path("id") id: Int, @Body updateData: ai.eltano.server.model.request.ClientUpdateReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any>>

    /**
     * Delete client information
     */
    @DELETE("client")
    suspend fun deleteClient(@Query("client_id") clientId: Int? = null): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Batch image upload
     */
    @POST("image/batch_upload")
    @JvmSuppressWildcards
    @Multipart
    suspend fun batchUploadImages(
        @Part imageNames: List<okhttp3.MultipartBody.Part>,
        @Part shootingTimes: List<okhttp3.MultipartBody.Part>,
        @Part audioTimes: List<okhttp3.MultipartBody.Part>,
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<List<ai.eltano.server.model.response.ImageUploadRes>>>

    /**
     * Single image upload
     */
    @POST("image/single_upload")
    @Multipart
    suspend fun uploadImage(
        @Part image: okhttp3.MultipartBody.Part,
        @Part("shooting_time") shootingTime: okhttp3.RequestBody?,
        @Part("audio_time") audioTime: okhttp3.RequestBody?,
        @Tag okhttpTag: app.trace2.TraceRequestContext? = null
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.ImageUploadRes?>>

    /**
     * Get a token for the speech recognition service.
     */
    @POST("token/asr")
    suspend fun getAsrToken(
        @Body req: ai.eltano.server.model.request.AsrTokenReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.AsrTokenRes?>>
}
