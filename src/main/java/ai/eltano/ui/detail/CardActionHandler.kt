package ai.eltano.ui.detail

import androidx.lifecycle.viewModelScope
import app.cardlist.CardListViewModel
import app.cardlist.TodoStatusUpdateCoroutine
import app.card.Card
import kotlinx.coroutines.launch

/**
 * Two-argument callbacks of the card detail screen, chosen by [kind]:
 * summary edits, color selection and status toggles.
 */
class CardActionHandler(
    val owner: CardListViewModel,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Both arguments are cast without a check, so a wrong type throws ClassCastException. Kind 0
     * expects an Int id and a String summary, kinds 3 and 5 expect a Card and a Boolean, and every
     * other kind expects a Card and a String hex.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val cardId = first as Int
                val summary = second as String
                // Each state's .value is read at its own step, so the lists are edited one after
                // another and each write only touches its own state.
                val cardOverridesState = owner._cardOverrides
                val summaryMapState = owner._cardsByTag
                val cardsState = owner._categoryCards
                val tagCardsState = owner._tagCards
                val todayCardsState = owner._todayCards

                // Each list is written back only when it held the edited card.
                val pair1 = owner.updateSummaryInList(cardId, summary, todayCardsState.value)
                // updateSummaryInList returns the list together with a changed flag. Assigning
                // only when the flag is true keeps a state from getting a new value when the card
                // is not in that list.
                if (pair1.second) {
                    todayCardsState.value = pair1.first
                }
                val pair2 = owner.updateSummaryInList(cardId, summary, tagCardsState.value)
                if (pair2.second) {
                    tagCardsState.value = pair2.first
                }
                val pair3 = owner.updateSummaryInList(cardId, summary, cardsState.value)
                if (pair3.second) {
                    cardsState.value = pair3.first
                }

                // The map is copied, and the copy's values are replaced while its entries are
                // iterated. Setting the value of a key that is already there does not change the
                // map's structure, so the loop can safely write into the map it is walking.
                val newCategoryMap = summaryMapState.value.toMutableMap()
                var anyCategoryChanged = false
                for ((key, entries) in newCategoryMap) {
                    val pairN = owner.updateSummaryInList(cardId, summary, entries)
                    if (pairN.second) {
                        newCategoryMap[key] = pairN.first
                        anyCategoryChanged = true
                    }
                }
                // The map state is written once, after all tags are processed, and only if some
                // tag list held the card. For example, a card filed under two tags gives one write
                // with both lists replaced.
                if (anyCategoryChanged) {
                    summaryMapState.value = newCategoryMap
                }

                // The override map changes only when it already has an entry for this card and
                // that entry's summary differs from the new one. A null textInfo counts as
                // different, so that override is rewritten with the new summary.
                val localCard = cardOverridesState.value[cardId]
                if (localCard != null) {
                    if (localCard.textInfo?.summary != summary) {
                        val newCardOverrides = cardOverridesState.value.toMutableMap()
                        newCardOverrides[cardId] = owner.copyWithSummary(summary, localCard)
                        cardOverridesState.value = newCardOverrides
                    }
                }
                return Unit
            }
            1 -> {
                val card = first as Card
                val hex = second as String
                owner.updatePriorityFromPrioritySelector(hex, card)
            }
            2 -> {
                val card = first as Card
                val hex = second as String
                ts.c_2.a.b("onColorSelected $hex $card")
                owner.updatePriorityFromPrioritySelector(hex, card)
            }
            3 -> {
                val card = first as Card
                val checked = second as Boolean
                val cardId = card.id
                // Launching in viewModelScope ties the status update to the view model's lifetime
                // rather than to the composition that raised the callback.
                owner.viewModelScope.launch { TodoStatusUpdateCoroutine(owner, cardId, checked).run() }
            }
            4 -> {
                val card = first as Card
                val hex = second as String
                owner.updatePriorityFromPrioritySelector(hex, card)
            }
            5 -> {
                val card = first as Card
                val checked = second as Boolean
                val cardId = card.id
                owner.viewModelScope.launch { TodoStatusUpdateCoroutine(owner, cardId, checked).run() }
            }
            else -> {
                val card = first as Card
                val hex = second as String
                owner.updatePriorityFromPrioritySelector(hex, card)
            }
        }
        // Every kind except 0 reaches this return.
        return Unit
    }
}
