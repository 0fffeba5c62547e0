package app.cardlist

import ai.eltano.R
import state.SharedState
import kotlin.coroutines.cancellation.CancellationException

/*
 * The card list's delete, as the first commit's home page runs it (app/navigation/routes/CoroutineTask
 * kind 3, pending with its R8 merge): the card chosen for deleting is the view model's selected card
 * (selectCard), the delete confirm's button starts this.
 */

/**
 * Deletes the selected card: it leaves the lists at once, then the server deletes it. On success
 * the list says so and every list reloads; on a failure (or a thrown error, which the monitor also
 * gets) the card goes back to where it was and the list shows the failure. The selection is cleared
 * in every case. With no selected card nothing happens; a selected card that no list holds sends no
 * delete.
 */
internal suspend fun CardListViewModel.deleteSelectedCard() {
    val card = selectedCard.value ?: return
    val cardId = card.id
    val removed = removeCard(cardId)
    if (removed == null) {
        SharedState.error("CardListVM Card to delete not found: $cardId")
        selectedCard.value = null
        return
    }
    try {
        cardRepository.deleteCard(cardId)
            .onSuccess {
                errorMessage.value = resolveString(R.string.detail_delete_success)
                resetAndRefreshAll()
            }.onFailure { error ->
                restoreCard(removed)
                errorMessage.value = resolveString(R.string.common_delete_failed)
                SharedState.error(error, "CardListVM delete failed: $cardId")
            }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        restoreCard(removed)
        errorMessage.value = resolveString(R.string.common_delete_failed)
        SharedState.error(e, "CardListVM delete exception: $cardId")
        monitorClient.captureException(e, "card.list", mapOf("action" to "delete", "cardId" to cardId.toString()))
    } finally {
        selectedCard.value = null
    }
}
