/*
 * Builds the body of a DisposableEffect that attaches a CardChangeObserver to a LiveData while the
 * effect is in the composition and detaches it on dispose.
 */
package app.navigation.routes

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavBackStackEntry
import app.calendar2.CalendarViewModel

/**
 * Mode 0 creates an observer with mode 0, and any other mode creates one with mode 1, so modes
 * above 1 behave like 1.
 */
class CardEventListener(
    @JvmField val liveData: MutableLiveData<Any?>,
    @JvmField val viewModel: CalendarViewModel,
    @JvmField val backStackEntry: NavBackStackEntry,
    @JvmField val mode: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (mode) {
            0 -> {
                val observer = CardChangeObserver(viewModel, backStackEntry, 0)
                // observeForever is not tied to a lifecycle, so the observer stays registered
                // until onDispose removes it. A value the LiveData already holds is delivered at
                // once.
                liveData.observeForever(observer)
                // Removes the observer again when the effect leaves the composition.
                return scope.onDispose { liveData.removeObserver(observer) }
            }
            else -> {
                val observer = CardChangeObserver(viewModel, backStackEntry, 1)
                liveData.observeForever(observer)
                return scope.onDispose { liveData.removeObserver(observer) }
            }
        }
    }
}
