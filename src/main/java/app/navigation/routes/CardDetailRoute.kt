@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.navigation.routes

import actions.NavControllerAction
import ai.eltano.ui.detail.CardDetailScreen
import ai.eltano.ui.detail.DetailViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Updater
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.calendar2.NavControllerCallback
import callbacks.IndexedAction
import com.google.android.gms.internal.measurement.ViewModelScopes
import kotlinx.coroutines.CoroutineScope
import main.MainScreen
import viewmodel.ViewModelResolver

/**
 * Route content: mode 0 is the card detail destination and any other mode is the main destination.
 */
class CardDetailRoute(
    @JvmField val navController: NavHostController,
    @JvmField val sharedTransitionScope: SharedTransitionScope,
    @JvmField val mode: Int,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // Composing without a provided ViewModelStoreOwner fails here instead of creating
                // an unowned view model.
                val owner = LocalViewModelStoreOwner.getCurrent(composer)
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val scope = ViewModelScopes.scopeFor(owner, composer)
                // Owners without a default factory get empty creation extras.
                val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                // Changes to selectedCard trigger recomposition, which switches between the detail
                // and loading branches.
                val cardState = collectAsState((ViewModelResolver.resolve(DetailViewModel::class, owner, null, scope, extras, composer) as DetailViewModel).selectedCard, composer)
                if (cardState.value != null) {
                    // Distinct replace-group keys keep the detail and loading subtrees in separate
                    // groups, so switching branches replaces one with the other.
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
                    // Each changedInstance call compares against its own slot, so the check is
                    // repeated for every remembered value.
                    val controllerChangedAgain = composer.changedInstance(navController)
                    var cardCallback = composer.rememberedValue()
                    if (controllerChangedAgain || cardCallback === empty) {
                        cardCallback = NavControllerCallback(navController, 4)
                        composer.updateRememberedValue(cardCallback)
                    }
                    // Bits 1–3 of changed hold animatedScope's state. Shifting by 18 and masking
                    // with 0x380000 moves them to bits 19–21, the slot of the seventh argument,
                    // animatedScope.
                    CardDetailScreen.Content(navController, card, onBackAction, cardCallback as (Any?) -> Unit, null, sharedTransitionScope, animatedScope, null, null, null,
                        null, composer, (changed shl 18) and 0x380000)
                    composer.endReplaceGroup()
                } else {
                    // No card yet: show a full-size box with a progress indicator.
                    composer.startReplaceGroup(1754263184)
                    val fillModifier = Modifier.fillMaxSize()
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, fillModifier)
                    val factory = ComposeUiNode.Constructor
                    // A layout node is created only while inserting. On recomposition the existing
                    // node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Each set writes to the node only on insertion or when the value differs from
                    // the last one written.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The mask 63 (0b111111) sets all six default bits, so every placeholder
                    // argument is replaced by its default.
                    CircularProgressIndicator(null, 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 63)
                    composer.endNode()
                    composer.endReplaceGroup()
                }
            }
            else -> {
                val navController = this.navController
                val controllerChanged = composer.changedInstance(navController)
                var effect = composer.rememberedValue()
                val empty = Composer.Empty
                if (controllerChanged || effect === empty) {
                    // LaunchedEffect is keyed on Unit, so a block rebuilt for a new navController
                    // does not restart a running effect.
                    effect = NavControllerEffect(navController, null, 0)
                    composer.updateRememberedValue(effect)
                }
                val launchedBlock = effect as suspend CoroutineScope.() -> Unit
                LaunchedEffect(Unit, launchedBlock, composer)
                val fromRecordFlag = backStackEntry.savedStateHandle.get<Boolean>("fromRecord")
                var initialPage = 0
                // A missing flag counts as false.
                val fromRecord = fromRecordFlag ?: false
                val showSettingsFlag = backStackEntry.savedStateHandle.get<Boolean>("showSettingsFromSpeakLanguage")
                val showSettings = showSettingsFlag ?: false
                if (fromRecord) {
                    // Opening from record starts on page 2, otherwise on page 0.
                    initialPage = 2
                }
                // The flag is consumed once so that it does not reopen the settings later.
                if (showSettings) {
                    // The local showSettings stays true for this composition and is still passed
                    // on below. Later compositions read false.
                    backStackEntry.savedStateHandle.remove<Boolean>("showSettingsFromSpeakLanguage")
                }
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
                // This has no dependency, so it is built once and kept for the whole composition.
                var fixedAction = composer.rememberedValue()
                if (fixedAction === empty) {
                    fixedAction = IndexedAction(24)
                    composer.updateRememberedValue(fixedAction)
                }
                // Shifting by 27 moves animatedScope's bits 1–3 to bits 28–30, the tenth
                // argument's slot. 0x30000 sets bits 16 and 17 in the slot of the sixth argument,
                // fixedAction.
                MainScreen.Content(navController, firstCallback, secondCallback, valueCallback, fourthCallback, fixedAction as () -> Unit, initialPage, showSettings, sharedTransitionScope, animatedScope, composer,
                    ((changed shl 27) and 0x70000000) or 0x30000)
            }
        }
    }
}
