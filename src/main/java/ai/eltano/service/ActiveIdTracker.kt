/*
 * Holds the set of card ids currently in progress as a StateFlow, and separately carries a
 * buffered stream of card id events. Each add or remove replaces the whole set, so collectors see
 * a new value.
 */
package ai.eltano.service

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class ActiveIdTracker {
    private val ongoingIds = MutableStateFlow<Set<Int>>(emptySet())
    val ongoingIdsFlow: StateFlow<Set<Int>> = ongoingIds.asStateFlow()

    /**
     * The extra buffer of 16 lets emitters get up to 16 ids ahead of a slow collector before emit
     * suspends.
     */
    private val ongoingEvents = MutableSharedFlow<Int>(extraBufferCapacity = 16)
    val ongoingEventsFlow: SharedFlow<Int> = ongoingEvents.asSharedFlow()

    /** Where a finished regeneration posts its card's id; collectors read [ongoingEventsFlow]. */
    val cardEvents: MutableSharedFlow<Int> get() = ongoingEvents

    fun addOngoing(cardId: Int) {
        // Adding an id that is already present gives an equal set, so the StateFlow does not emit
        // again.
        ongoingIds.value = ongoingIds.value + cardId
    }

    fun removeOngoing(cardId: Int) {
        ongoingIds.value = ongoingIds.value - cardId
    }
}
