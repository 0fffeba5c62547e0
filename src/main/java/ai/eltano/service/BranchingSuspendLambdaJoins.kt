package ai.eltano.service

import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.DetailViewModel

// Members that BranchingSuspendLambda case 4 (the detail screen's load effect) names on the
// detail view model, under the names DetailViewModel gives them.

/** The screen's card becomes the view model's current card ([DetailViewModel.onCardSelected]). */
fun DetailViewModel.setCurrentCard(item: CardItem) = onCardSelected(item)

/** Fetches the card again and updates the detail state ([DetailViewModel.refreshCard]). */
fun DetailViewModel.loadCard(cardId: Int, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) =
    refreshCard(cardId, onSuccess, onFailure)
