/*
 * Provides the content of two navigation destinations, chosen by mode, each receiving the
 * shared-transition and animated-content scopes. Mode 0 collects the selected card from a
 * DetailViewModel and shows the card detail screen, or a centred progress indicator while no card
 * is selected. Any other mode launches a remembered suspend block once and reads the "fromRecord"
 * and "showSettingsFromSpeakLanguage" flags from the entry's saved state. It then hands MainScreen
 * five remembered callbacks together with the starting page. Each callback is rebuilt only when
 * the NavHostController instance changes, except the last, which is created once.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.navigation.routes

import actions.NavControllerAction
import ai.eltano.ui.detail.CardDetailScreen
import ai.eltano.ui.detail.DetailViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.calendar2.NavigationHandler as NavControllerCallback
import callbacks.IndexedAction
import kotlinx.coroutines.CoroutineScope
import main.MainScreen

class CardDetailRoute(
    @JvmField val navController: NavHostController,
    @JvmField val sharedTransitionScope: SharedTransitionScope,
    @JvmField val mode: Int,
) {
    /** Composed as the destination's content; animatedScope is its animated content scope. */
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val composer = currentComposer
        // No change flags reach this body from the destination, so every argument counts as new.
        val changed = 0
        when (mode) {
            0 -> {
                // Composing without a provided ViewModelStoreOwner fails here instead of creating
                // an unowned view model. Changes to selectedCard trigger recomposition, which
                // switches between the detail and loading branches.
                val cardState = hiltViewModel<DetailViewModel>().selectedCard.collectAsState()
                // Both reads of cardState.value happen in the same composition snapshot, so the !!
                // below cannot fail after this check.
                if (cardState.value != null) {
                    // The two branches use distinct group keys, so switching between them discards
                    // the other branch's remembered callbacks instead of reusing its slots.
                    composer.startReplaceGroup(1753708873)
                    val card = cardState.value!!
                    val navController = this.navController
                    val controllerChanged = composer.changedInstance(navController)
                    var onBack = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (controllerChanged || onBack === empty) {
                        onBack = NavControllerAction(navController, 13)
                        composer.updateRememberedValue(onBack)
                    }
                    val onBackAction = onBack as () -> Unit
                    // Each remembered callback has its own changedInstance call, because that call
                    // also uses a slot. Dropping one would shift every later slot.
                    val controllerChangedAgain = composer.changedInstance(navController)
                    var cardCallback = composer.rememberedValue()
                    if (controllerChangedAgain || cardCallback === empty) {
                        cardCallback = NavControllerCallback(navController, 4)
                        composer.updateRememberedValue(cardCallback)
                    }
                    // With changed fixed at 0, (0 shl 18) and 0x380000 is 0, so the detail screen
                    // receives no change flags from here.
                    CardDetailScreen.Content(navController, card, onBackAction, cardCallback as (Any?) -> Unit, null, sharedTransitionScope, animatedScope, null, null, null,
                        null, composer, (changed shl 18) and 0x380000)
                    composer.endReplaceGroup()
                } else {
                    // No card yet: show a full-size box with a progress indicator.
                    composer.startReplaceGroup(1754263184)
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                    composer.endReplaceGroup()
                }
            }
            else -> {
                val navController = this.navController
                val controllerChanged = composer.changedInstance(navController)
                var effect = composer.rememberedValue()
                val empty = Composer.Empty
                // The suspend block is remembered per controller instance and handed to
                // LaunchedEffect below.
                if (controllerChanged || effect === empty) {
                    effect = LoginCheckRoutine(navController, null, 0)
                    composer.updateRememberedValue(effect)
                }
                val launchedBlock = effect as suspend CoroutineScope.() -> Unit
                // Keyed on Unit, the block starts once when this destination enters the
                // composition and is cancelled when it leaves. Later recompositions do not
                // relaunch it.
                LaunchedEffect(Unit, launchedBlock)
                val fromRecordFlag = backStackEntry.savedStateHandle.get<Boolean>("fromRecord")
                // initialPage stays 0 unless "fromRecord" is true, which makes it 2. A missing
                // flag reads as null and falls back to false.
                var initialPage = 0
                val fromRecord = fromRecordFlag ?: false
                val showSettingsFlag = backStackEntry.savedStateHandle.get<Boolean>("showSettingsFromSpeakLanguage")
                val showSettings = showSettingsFlag ?: false
                if (fromRecord) {
                    initialPage = 2
                }
                // The flag is consumed once so that it does not reopen the settings later.
                if (showSettings) {
                    backStackEntry.savedStateHandle.remove<Boolean>("showSettingsFromSpeakLanguage")
                }
                // showSettings was read before the removal, so this composition still passes true.
                // The next recomposition finds no key and passes false.
                val firstChanged = composer.changedInstance(navController)
                var firstAction = composer.rememberedValue()
                if (firstChanged || firstAction === empty) {
                    firstAction = NavControllerAction(navController, 18)
                    composer.updateRememberedValue(firstAction)
                }
                val firstCallback = firstAction as () -> Unit
                val secondChanged = composer.changedInstance(navController)
                var secondAction = composer.rememberedValue()
                if (secondChanged || secondAction === empty) {
                    secondAction = NavControllerAction(navController, 19)
                    composer.updateRememberedValue(secondAction)
                }
                val secondCallback = secondAction as () -> Unit
                val thirdChanged = composer.changedInstance(navController)
                var valueAction = composer.rememberedValue()
                if (thirdChanged || valueAction === empty) {
                    valueAction = NavControllerCallback(navController, 5)
                    composer.updateRememberedValue(valueAction)
                }
                val valueCallback = valueAction as (Any?) -> Unit
                val fourthChanged = composer.changedInstance(navController)
                var fourthAction = composer.rememberedValue()
                if (fourthChanged || fourthAction === empty) {
                    fourthAction = NavControllerAction(navController, 20)
                    composer.updateRememberedValue(fourthAction)
                }
                val fourthCallback = fourthAction as () -> Unit
                // This slot has no change check, so the IndexedAction is created on first
                // composition and kept while this call stays in the composition.
                var fixedAction = composer.rememberedValue()
                if (fixedAction === empty) {
                    fixedAction = IndexedAction(24)
                    composer.updateRememberedValue(fixedAction)
                }
                // With changed fixed at 0, ((0 shl 27) and 0x70000000) or 0x30000 evaluates to
                // 0x30000.
                MainScreen.Content(navController, firstCallback, secondCallback, valueCallback, fourthCallback, fixedAction as () -> Unit, initialPage, showSettings, sharedTransitionScope, animatedScope, composer,
                    ((changed shl 27) and 0x70000000) or 0x30000)
            }
        }
    }
}
