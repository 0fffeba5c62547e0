package ai.eltano.repository

import ai.eltano.server.model.response.SpeakerListItem
import kotlinx.coroutines.flow.StateFlow

interface SpeakerRepository {

    /**
     * This call does not suspend. The StateFlow value is nullable, so null is distinct from an
     * empty list.
     */
    fun getSpeakers(): StateFlow<List<SpeakerListItem>?>

    /**
     * forceRefresh defaults to false.
     */
    suspend fun getSpeakerList(
        forceRefresh: Boolean = false
    ): Result<ApiResponse<SpeakerListRes>>

    suspend fun updateSpeaker(
        speakerId: Int,
        name: String
    ): Result<ApiResponse<SpeakerRes>>

    suspend fun saveSelfSpeaker(speakerId: Int): Result<ApiResponse<SpeakerRes>>

    suspend fun createSpeaker(
        name: String
    ): Result<ApiResponse<SpeakerRes>>

    /**
     * Unlike the other deletes here, this one returns a SpeakerRes.
     */
    suspend fun deleteSpeaker(speakerId: Int): Result<ApiResponse<SpeakerRes>>

    suspend fun mergeSpeaker(
        sourceId: Int,
        targetId: Int
    ): Result<ApiResponse<SpeakerRes>>
}
