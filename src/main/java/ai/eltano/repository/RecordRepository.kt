/*
 * Declares suspending calls for upload URLs, audio records and the ASR callback. Most successful
 * results may carry a null payload.
 */
package ai.eltano.repository

import ai.eltano.server.model.Audio
import ai.eltano.server.model.request.AddAudioContentReq
import ai.eltano.server.model.request.AddAudioReq
import ai.eltano.server.model.request.AsrCallbackReq
import ai.eltano.server.model.request.UpdateAudioReq
import ai.eltano.server.model.request.UploadUrlReq
import ai.eltano.server.model.response.UploadUrlRes

interface RecordRepository {
    /**
     * localFilePath is optional and defaults to null.
     */
    suspend fun getUploadUrl(
        request: UploadUrlReq,
        localFilePath: String? = null
    ): Result<UploadUrlRes?>

    suspend fun addAudio(request: AddAudioReq): Result<Audio?>

    suspend fun addAudioContent(request: AddAudioContentReq): Result<Audio?>

    suspend fun updateAudio(
        audioId: String,
        request: UpdateAudioReq
    ): Result<Audio?>

    /**
     * Delete and the ASR callback return Unit on success.
     */
    suspend fun deleteAudio(
        audioId: String
    ): Result<Unit>

    suspend fun asrCallback(request: AsrCallbackReq): Result<Unit>
}
