package ai.eltano.repository

import ai.eltano.server.model.request.AddAudioContentReq
import ai.eltano.server.model.request.AddAudioReq
import ai.eltano.server.model.request.AsrCallbackReq
import ai.eltano.server.model.request.UpdateAudioReq
import ai.eltano.server.model.request.UploadUrlReq

interface RecordRepository {
    /**
     * localFilePath is optional, and one request yields a list of UploadUrlRes.
     */
    suspend fun getUploadUrl(
        request: UploadUrlReq,
        localFilePath: String? = null
    ): Result<ApiResponse<List<UploadUrlRes>>>

    suspend fun addAudio(request: AddAudioReq): Result<ApiResponse<RecordRes>>

    suspend fun addAudioContent(request: AddAudioContentReq): Result<ApiResponse<RecordRes>>

    suspend fun updateAudio(
        audioId: String,
        request: UpdateAudioReq
    ): Result<ApiResponse<RecordRes>>

    /**
     * deleteAudio and asrCallback return no data, since Nothing? holds only null.
     */
    suspend fun deleteAudio(
        audioId: String
    ): Result<ApiResponse<Nothing?>>

    suspend fun asrCallback(request: AsrCallbackReq): Result<ApiResponse<Nothing?>>
}
