package viewmodel

import ai.eltano.server.model.CardItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.briralia.BriraLiaHolder
import app.briralia.IdleState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The discussion's relay state (DiscussScreen's relay view model): a voice ask is active while its recording is
 * being transcribed ([BriraLiaHolder]'s view model still idle), and the cards the discussion refers to wait as
 * its pending content until the screen is left.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ItemsVisibleBoundsLambda : ViewModel() {
    /** [isActive]: a voice ask is being transcribed; [pendingContent]: the referenced cards, null when none. */
    data class RelayState(val isActive: Boolean, val pendingContent: List<CardItem>?)

    private val referencedCards = MutableStateFlow<List<CardItem>>(emptyList())

    private val transcribing = BriraLiaHolder.binding.flatMapLatest { binding ->
        binding?.viewModel?.state?.map { it == IdleState } ?: flowOf(false)
    }

    val state: StateFlow<RelayState> = combine(transcribing, referencedCards) { active, cards ->
        RelayState(active, cards.takeIf { it.isNotEmpty() })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, RelayState(false, null))

    fun setReferencedCards(cards: List<CardItem>) {
        referencedCards.value = cards.toList()
    }

    /** Leaving the discussion: no referenced cards, and the finished voice ask is let go. */
    fun reset() {
        referencedCards.value = emptyList()
        BriraLiaHolder.binding.value = null
    }
}
