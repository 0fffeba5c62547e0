package ai.eltano.ui.detail

import app.cardlist.CardListViewModel

/**
 * Loads cardId for a nested overlay. A null result leaves every state untouched and only logs.
 */
suspend fun retryDetailFetch(vm: CardListViewModel, cardId: Int, isSwipeLoad: Boolean,
                             localCard: d5.a1_2, actualPlaying: d5.w2_2,
                             lastPlayingState: d5.a1_2,
                             onCardLoaded: d5.a1_2) {
    val loadedCard = vm.loadCardDetail(cardId)
    if (loadedCard != null) {
        // Swipe loads skip this step. Other loads record the current audio url and playback status
        // before the new card is published.
        if (!isSwipeLoad) {
            // A null cardItem or audioInfo stores a null url in the pair.
            val currentAudioUrl = (localCard.value as DetailUiState).cardItem?.audioInfo?.url
            val playing = actualPlaying.value as PlaybackStatus
            lastPlayingState.value = Pair(currentAudioUrl, playing)
        }
        onCardLoaded.value = loadedCard
    } else {
        ts.c_2.a.j("Detail discuss: card $cardId not found for nested overlay")
    }
}
