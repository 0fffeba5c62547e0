@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.component

import ai.eltano.ui.detail.CardDetailScreen
import ai.eltano.ui.detail.DetailViewModel
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.hilt.lifecycle.viewmodel.HiltViewModelFactory
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.calendar2.NavigationHandler
import app.navigation.routes.NavAction

/**
 * A route content that holds two captured values; [kind] picks the body. Kind 12 is the
 * "calendar_card_detail/{id}" dialog: the card detail over the calendar, with [first] the
 * NavHostController and [second] the SharedTransitionScope of the NavHost.
 */
class PairLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) {
    /** Composed as the dialog destination's content. */
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        when (kind) {
            12 -> CalendarCardDetail(first as NavHostController, second as SharedTransitionScope, backStackEntry)
            else -> throw IllegalArgumentException("PairLambda has no kind $kind")
        }
    }
}

/**
 * The card detail opened from a calendar event. The route's id is a String argument, while
 * DetailViewModel reads the card id as an Int (as "card_detail/{id}" declares it), so the view model
 * of this entry is created with the id handed over as an Int. Until the card is loaded a progress
 * indicator is shown. Back pops the dialog; the detail's card events go through the calendar's
 * handler (a deleted card id is put on the entry below, which the calendar sheet observes).
 */
@Composable
private fun CalendarCardDetail(
    navController: NavHostController,
    sharedScope: SharedTransitionScope,
    backStackEntry: NavBackStackEntry,
) {
    // A missing or non-numeric id gives -1, for which the view model loads nothing.
    val cardId = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: -1
    val context = LocalContext.current
    val factory = remember(context, backStackEntry) { HiltViewModelFactory(context, backStackEntry.defaultViewModelProviderFactory) }
    val extras = remember(backStackEntry, cardId) {
        MutableCreationExtras(backStackEntry.defaultViewModelCreationExtras).apply {
            set(DEFAULT_ARGS_KEY, bundleOf("id" to cardId))
        }
    }
    val viewModel = viewModel<DetailViewModel>(viewModelStoreOwner = backStackEntry, factory = factory, extras = extras)
    // selectedCard (the loaded card, as the card_detail route reads it): cardItemFlow holds only a cached card with a transcript.
    val cardState = viewModel.selectedCard.collectAsState()
    val onBack = remember(navController) { NavAction(navController, 1) }
    val onCardEvent = remember(navController) { NavigationHandler(navController, 4) }
    if (cardState.value != null) {
        // The detail takes an animated scope for its shared elements; the dialog has none of its
        // own, so one AnimatedContent over the card id gives it one.
        AnimatedContent(targetState = cardId, label = "calendar_card_detail") {
            val card = cardState.value
            if (card != null) {
                @Suppress("UNCHECKED_CAST")
                CardDetailScreen.Content(navController, card, onBack as () -> Unit, onCardEvent, null, sharedScope, this, null, null, null,
                    null, currentComposer, 0)
            }
        }
    } else {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
