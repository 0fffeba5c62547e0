/*
 * Loads a card by id through the view model and, when it exists, publishes it into onCardLoaded;
 * for a non-swipe load it first saves the current audio URL and playing value into
 * lastPlayingState. When the card is missing, a message naming the id goes to ts.c_2.a.j and no
 * state changes. CardLoadCoroutine wraps this as a suspend function over a CoroutineScope and
 * casts its star-projected states to MutableState<Any?> before the call.
 */
package ai.eltano.ui.detail

import app.cardlist.CardListViewModel

suspend fun retryDetailFetch(vm: CardListViewModel, cardId: Int, isSwipeLoad: Boolean,
                             localCard: androidx.compose.runtime.MutableState<Any?>, actualPlaying: androidx.compose.runtime.State<Any?>,
                             lastPlayingState: androidx.compose.runtime.MutableState<Any?>,
                             onCardLoaded: androidx.compose.runtime.MutableState<Any?>) {
    val loadedCard = vm.getCardItem(cardId)
    if (loadedCard != null) {
        // Swipe loads leave lastPlayingState as it was and only publish the card.
        if (!isSwipeLoad) {
            // Throws if localCard does not hold a DetailUiState; a null cardItem or audioInfo
            // gives a null URL instead.
            val currentAudioUrl = (localCard.value as DetailUiState).cardItem?.audioInfo?.url
            val playing = actualPlaying.value
            // Stored as (url, playing) in that order, e.g. (null, true) when the current card has
            // no audio.
            lastPlayingState.value = Pair(currentAudioUrl, playing)
        }
        // Written after the snapshot, so anything observing onCardLoaded sees lastPlayingState
        // already updated.
        onCardLoaded.value = loadedCard
    } else {
        ts.c_2.a.j("Detail discuss: card $cardId not found for nested overlay")
    }
}

/**
 * The launch block of a nested card load (ScopeLaunchHandler kind 0): runs [retryDetailFetch] with
 * the caller's states.
 */
@Suppress("UNCHECKED_CAST")
class CardLoadCoroutine(
    private val vm: CardListViewModel,
    private val cardId: Int,
    private val isSwipeLoad: Boolean,
    private val localCard: androidx.compose.runtime.MutableState<*>,
    private val actualPlaying: androidx.compose.runtime.State<*>,
    private val lastPlayingState: androidx.compose.runtime.MutableState<*>,
    private val onCardLoaded: androidx.compose.runtime.MutableState<*>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is not passed on; each state is cast back to MutableState<Any?> or
     * State<Any?>.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        retryDetailFetch(
            vm, cardId, isSwipeLoad,
            localCard as androidx.compose.runtime.MutableState<Any?>, actualPlaying as androidx.compose.runtime.State<Any?>, lastPlayingState as androidx.compose.runtime.MutableState<Any?>, onCardLoaded as androidx.compose.runtime.MutableState<Any?>,
        )
    }
}
