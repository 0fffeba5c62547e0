package app.support

import ai.eltano.repository.CardRepository
import ai.eltano.repository.SpeakerRepository

/**
 * The speaker actions of the card detail screen: each one goes to the speaker list
 * ([speakerRepository]) and, where a card's paragraph is relabelled, binds the speaker to the card
 * ([cardRepository]).
 */
class CardSpeakerActions(
    val speakerRepository: SpeakerRepository,
    val cardRepository: CardRepository,
) {
    suspend fun bindCardSpeaker(cardId: Int, speakerId: Int, offset: Int): Result<Unit> =
        cardRepository.bindCardSpeaker(cardId, speakerId, offset)

    /**
     * Creates the speaker [name] and binds it to the card; if creating it fails, that failure is
     * returned and nothing is bound.
     */
    suspend fun createSpeaker(cardId: Int, name: String, offset: Int): Result<Unit> {
        val created = speakerRepository.createSpeaker(name).getOrElse {
            return Result.failure(it)
        }
        return cardRepository.bindCardSpeaker(cardId, created.id, offset)
    }

    suspend fun deleteSpeaker(speakerId: Int): Result<Unit> =
        speakerRepository.deleteSpeaker(speakerId)

    suspend fun mergeSpeaker(sourceId: Int, targetId: Int): Result<Unit> =
        speakerRepository.mergeSpeaker(sourceId, targetId)

    suspend fun saveSelfSpeaker(speakerId: Int): Result<Unit> =
        speakerRepository.saveSelfSpeaker(speakerId)

    suspend fun updateSpeaker(speakerId: Int, newName: String): Result<Unit> =
        speakerRepository.updateSpeaker(speakerId, newName)

    /** Reloads the speaker list from the server; the repository's flow carries the result. */
    suspend fun refreshSpeakers() {
        speakerRepository.getSpeakerList(true)
    }
}
