package ai.eltano.repository

import ai.eltano.server.model.response.SpeakerListItem
import kotlinx.coroutines.flow.StateFlow

interface SpeakerRepository {

    /**
     * This call does not suspend. An empty list means not loaded yet.
     */
    val speakers: StateFlow<List<SpeakerListItem>>

    /**
     * forceRefresh defaults to false.
     */
    suspend fun getSpeakerList(
        forceRefresh: Boolean = false
    ): Result<List<SpeakerListItem>>

    suspend fun updateSpeaker(
        speakerId: Int,
        name: String
    ): Result<Unit>

    suspend fun saveSelfSpeaker(speakerId: Int): Result<Unit>

    suspend fun createSpeaker(
        name: String
    ): Result<SpeakerListItem>

    /**
     * Success carries no data; the speaker list is reloaded afterwards.
     */
    suspend fun deleteSpeaker(speakerId: Int): Result<Unit>

    suspend fun mergeSpeaker(
        sourceId: Int,
        targetId: Int
    ): Result<Unit>
}
