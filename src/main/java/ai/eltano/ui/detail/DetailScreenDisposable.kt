/*
 * Clean-up for when the detail screen leaves composition. It launches a PacketSendCoroutine for
 * the card, stops audio and clears screen state. retainState chooses between a lighter path and a
 * full teardown. The lighter path only calls pausePlayback and keeps the chat context. The full
 * teardown releases the player, resets the playback state and empties the discussion and ask
 * state. detailViewModel.onScreenDisposed runs in both cases.
 */
@file:Suppress("UNCHECKED_CAST")

package ai.eltano.ui.detail

import ai.eltano.bluetooth.core.PacketSendCoroutine
import ai.eltano.server.model.CardItem
import androidx.lifecycle.viewModelScope
import app.cards2.AskState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import state.SharedState
import app.cardlist.CardListViewModel
import app.cardlist.DiscussViewModel

/**
 * Cleanup run when the detail screen leaves composition.
 */
class DetailScreenDisposable(
    val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    val resumeObserver: DetailResumeObserver,
    val cardListViewModel: CardListViewModel,
    val card: CardItem,
    val retainState: Boolean,
    val audioPlayback: AudioPlaybackViewModel,
    val detailViewModel: DetailViewModel,
    val discussViewModel: DiscussViewModel,
    val askState: AskState
) : d5.i0_2 {

    override fun dispose() {
        lifecycleOwner.j().c(resumeObserver)
        val id = card.id
        val cardList = cardListViewModel
        // Cards with an id of zero or below are skipped. The coroutine runs in cardListViewModel's
        // viewModelScope, so it can keep running after this screen is gone.
        if (id > 0) {
            cardList.viewModelScope.launch(
                block = PacketSendCoroutine(cardList, id, null, 3) as suspend CoroutineScope.() -> Unit
            )
        }
        val playback = audioPlayback
        val retain = retainState
        if (retain) {
            playback.pausePlayback()
        } else {
            playback.audioPlayerManager.release()
            playback.playingFlow.value = AudioPlaybackState()
        }
        detailViewModel.onScreenDisposed()
        if (!retain) {
            val discuss = discussViewModel
            discuss.isActive.value = false
            val ask = askState
            val messages = ask.chat.messages
            // One empty list instance is shared by both message flows.
            val empty = emptyList<Nothing>()
            messages.value = empty
            discuss.messages.value = empty
            // Runs after both message flows are emptied, so the discussion is reset with no
            // messages left in either flow.
            discuss.resetConversation()
            ask.pendingItems.clear()
            ask.activeItem.value = null
            ask.session.clear()
        }
        SharedState.log.debug("DetailScreen: 已清空状态和对话上下文")
    }
}
