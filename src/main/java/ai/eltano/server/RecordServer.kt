package ai.eltano.server

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Tag

/**
 * Audio server
 */
interface RecordServer {
    /**
     * Create audio
     */
    @POST("audio")
    suspend fun addAudio(
        @Body req: ai.eltano.server.model.request.AddAudioReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.Audio?>>

    /**
     * updated audio information
     */
    @PATCH("audio/{id}")
    suspend fun updateAudio(
        @Path("id") audioId: String, @Body req: ai.eltano.server.model.request.UpdateAudioReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.Audio?>>

    /**
     * Audio delete
     */
    @DELETE("audio/{id}")
    suspend fun deleteAudio(
        @Path("id") audioId: String
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Supplementary audio file information
     */
    @POST("audio/content")
    suspend fun addAudioContent(
        @Body req: ai.eltano.server.model.request.AddAudioContentReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.Audio?>>

    /**
     * Get a temporary upload link for an audio file
     */
    @POST("audio/upload_url")
    suspend fun getUploadUrl(
        @Body req: ai.eltano.server.model.request.UploadUrlReq,
        @Tag okhttpTag: app.trace2.TraceRequestContext? = null
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.UploadUrlRes?>>

    /**
     * Sound file asr callback api
     */
    @POST("audio/asr_callback")
    suspend fun asrCallback(
        @Body req: ai.eltano.server.model.request.AsrCallbackReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Inline transcription of an audio file
     */
    @POST("audio/transcription_inline")
    @Multipart
    suspend fun audioTranscription(
        @Part audio: okhttp3.MultipartBody.Part,
        @Part("audio_format") audio_format: okhttp3.RequestBody,
        @Part("speech_language") speech_language: okhttp3.RequestBody
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.TranscriptionRes?>>
}
