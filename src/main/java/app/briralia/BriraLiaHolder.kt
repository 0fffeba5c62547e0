package app.briralia

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the current voice-ask binding (its params with the view model serving them), so the
 * panel that shows the ask can read what the long-press handler started.
 */
object BriraLiaHolder {
    val binding: MutableStateFlow<BriraLiaBinding?> = MutableStateFlow(null)
}
