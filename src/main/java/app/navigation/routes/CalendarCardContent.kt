/*
 * Renders one of two calendar screens inside a navigation destination, chosen by mode. Mode 0
 * shows a single card whose id comes from the back stack entry's arguments. Any other mode shows
 * the calendar and listens for card results posted to the entry's saved state. Both paths use the
 * CalendarViewModel scoped to the "calendar" back stack entry, so they share one instance with
 * that route. Callbacks and effect bodies live in the composer's remembered slots and are rebuilt
 * only when a captured object is a different instance, so each branch must call rememberedValue in
 * the same order on every recomposition.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.navigation.routes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.calendar2.CalendarViewModel
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import screens.CalendarCardScreen
import screens.CalendarScreen

class CalendarCardContent(
    @JvmField val navController: NavHostController,
    @JvmField val backStackEntry: NavBackStackEntry,
    @JvmField val mode: Int,
) {
    /** Composed as the body of the calendar sheet; changed carries the caller's change flags. */
    @Composable
    operator fun invoke(changed: Int = 0) {
        val composer = currentComposer
        when (mode) {
            0 -> {
                // With changed at its default 0, (0 and 3) != 2 is true, so the body runs. Only a
                // caller whose low two bits equal 2 lets the composer skip to the group end.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val navController = this.navController
                    // The view model is resolved with the calendar route's back stack entry as its owner.
                    val calendarEntry = navController.getBackStackEntry("calendar")
                    // getBackStackEntry throws if no "calendar" entry is on the back stack, so
                    // this destination must be reached from that route.
                    val viewModel = hiltViewModel<CalendarViewModel>(calendarEntry)
                    val arguments = backStackEntry.arguments
                    // cardId is null when the entry has no arguments or no "cardId" string, and it
                    // is passed on as is.
                    val cardId = arguments?.getString("cardId")
                    val controllerChanged = composer.changedInstance(navController)
                    var onBack = composer.rememberedValue()
                    // The back action is rebuilt only when a different NavHostController instance
                    // arrives, so CalendarCardScreen otherwise receives the same callback object.
                    if (controllerChanged || onBack === Composer.Empty) {
                        onBack = NavAction(navController, 1)
                        composer.updateRememberedValue(onBack)
                    }
                    CalendarCardScreen.Content(navController, viewModel, cardId, onBack as () -> Unit)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val shouldRun = composer.shouldExecute((changed and 3) != 2, changed and 1)
                if (shouldRun) {
                    val navController = this.navController
                    val calendarEntry = navController.getBackStackEntry("calendar")
                    val viewModel = hiltViewModel<CalendarViewModel>(calendarEntry)
                    val entry = backStackEntry
                    // "card_updated" and "deleted_card_id" each get their own remembered listener,
                    // rebuilt when the view model, the entry or that LiveData is a different
                    // instance.
                    val cardUpdated = entry.savedStateHandle.getLiveData<Any?>("card_updated")
                    val updatedChanged = composer.changedInstance(viewModel) or composer.changedInstance(entry) or composer.changedInstance(cardUpdated)
                    var updatedListener = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (updatedChanged || updatedListener === empty) {
                        updatedListener = CardEventListener(cardUpdated, viewModel, entry, 0)
                        composer.updateRememberedValue(updatedListener)
                    }
                    // Keyed on Unit, the effect starts once when this point enters the composition
                    // and runs its onDispose when it leaves.
                    DisposableEffect(Unit, updatedListener as DisposableEffectScope.() -> DisposableEffectResult)
                    val deletedCardId = entry.savedStateHandle.getLiveData<Any?>("deleted_card_id")
                    val deletedChanged = composer.changedInstance(viewModel) or composer.changedInstance(entry) or composer.changedInstance(deletedCardId)
                    var deletedListener = composer.rememberedValue()
                    if (deletedChanged || deletedListener === empty) {
                        deletedListener = CardEventListener(deletedCardId, viewModel, entry, 1)
                        composer.updateRememberedValue(deletedListener)
                    }
                    DisposableEffect(Unit, deletedListener as DisposableEffectScope.() -> DisposableEffectResult)
                    // Both listeners are set up before the calendar is composed, and the calendar
                    // gets no card id, unlike mode 0.
                    CalendarScreen.Content(navController, viewModel, null, null)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
