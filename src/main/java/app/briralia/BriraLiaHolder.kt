package app.briralia

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the current voice-ask binding (its params with the view model serving them), so the
 * panel that shows the ask can read what the long-press handler started. The ask's dispose
 * (TaggedDisposer kind 7, under the name BriraLiaState) clears it with its visibility and content.
 */
object BriraLiaHolder {
    val binding: MutableStateFlow<BriraLiaBinding?> = MutableStateFlow(null)
    val visible = MutableStateFlow(false)
    val content = MutableStateFlow<Any?>(null)
}
