/*
 * Maps a numeric screen id, fixed when the object is built, to the composable for one navigation
 * destination. Ids 0 to 7 each select a screen, and every other id shows the account screen. When
 * invoked as a destination's content, the chosen branch reads route arguments from the back stack
 * entry and builds callbacks around the shared NavHostController. It caches each callback in the
 * composer's slot table, so it is rebuilt only when an object it captures changes, and passes them
 * to the screen. Ids 5, 6 and 7 also obtain a SummaryPreferenceViewModel, observe its ui state,
 * react to its submit result in a LaunchedEffect, and show a completion dialog while a remembered
 * flag is true.
 */
package app.navigation.routes

import ai.eltano.ui.login.LoginScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import ai.eltano.ui.login.EmailVerificationScreen
import d5.ComposeHelper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.obvilia.NavigationCallback
import app.summary.settings.SummaryPreferenceScreens
import app.summary.settings.SummaryPreferenceUiState
import app.summary.settings.SummaryPreferenceViewModel
import j0.StartScreen
import account.accountScreen
import app.calendar2.NavigationHandler
import app.webview.showWebPage
import kotlinx.coroutines.CoroutineScope
import network.OnboardingScreen
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.net.URLDecoder

/**
 * One instance serves one destination. screenId is a val, so an instance always composes the same
 * branch, and that branch's slot layout stays the same from one recomposition to the next.
 */
class RouteScreenContent(
    @JvmField val navigator: NavHostController,
    @JvmField val screenId: Int,
) {
    /**
     * Composed as the content of a destination: scope is the destination's animated content scope
     * and backStackEntry its entry.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The composer is read once and used for every manual remember below. Each rememberedValue
        // call reads the next slot in order, so the sequence of changed and rememberedValue calls
        // within a branch must stay identical on every composition.
        val composer = currentComposer
        // rememberedValue returns Composer.Empty for a slot that was never written, which marks
        // the first composition of a branch. The identity checks below compare against it.
        val empty = Composer.Empty
        // Any id outside 0 to 7, negatives included, reaches the else branch and shows the account
        // screen.
        when (screenId) {
            0 -> {
                // changedInstance stores the current navigator in its own slot and returns true
                // when it is not the same object as last time. Together with the Empty check, the
                // callback is built on first composition and whenever the controller object is
                // replaced; otherwise the stored instance is reused, so StartScreen receives an
                // identical lambda.
                val backChanged = composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    onBack = NavigationCallback(navigator, 8)
                    composer.updateRememberedValue(onBack)
                }
                // The stored value is typed Any?, and this cast turns it into a no-argument
                // callback. It throws ClassCastException if NavigationCallback does not implement
                // () -> Unit.
                StartScreen(onBack as () -> Unit)
            }

            1 -> {
                // Each of the three callbacks calls changedInstance(navigator) separately because
                // each comparison uses its own slot. Reusing one result would shift every later
                // slot.
                val backChanged = composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    onBack = NavigationCallback(navigator, 3)
                    composer.updateRememberedValue(onBack)
                }
                val nextChanged = composer.changedInstance(navigator)
                var onNext = composer.rememberedValue()
                if (nextChanged || onNext === empty) {
                    // NavigationHandler kinds 2 and 3 are cast to (String) -> Unit, so LoginScreen
                    // hands them a string on its next and done paths, while the back path takes no
                    // argument.
                    onNext = NavigationHandler(navigator, 2)
                    composer.updateRememberedValue(onNext)
                }
                val doneChanged = composer.changedInstance(navigator)
                var onDone = composer.rememberedValue()
                if (doneChanged || onDone === empty) {
                    onDone = NavigationHandler(navigator, 3)
                    composer.updateRememberedValue(onDone)
                }
                LoginScreen(
                    onBack as () -> Unit,
                    onNext as (String) -> Unit,
                    onDone as (String) -> Unit,
                )
            }

            2 -> {
                // A missing arguments bundle and a missing "email" key both yield an empty string,
                // so EmailVerificationScreen always receives a non-null value.
                val email = backStackEntry.arguments
                    ?.getString("email") ?: ""
                val backChanged = composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    // Kinds 6 and 7 give two distinct NavigationCallback instances, each cached in
                    // its own slot and rebuilt only when the navigator object changes.
                    onBack = NavigationCallback(navigator, 6)
                    composer.updateRememberedValue(onBack)
                }
                val doneChanged = composer.changedInstance(navigator)
                var onDone = composer.rememberedValue()
                if (doneChanged || onDone === empty) {
                    onDone = NavigationCallback(navigator, 7)
                    composer.updateRememberedValue(onDone)
                }
                EmailVerificationScreen(email, onBack as () -> Unit, onDone as () -> Unit)
            }

            3 -> {
                // The url argument arrives percent-encoded and is decoded as UTF-8 before display.
                // For example "a%2Fb%3Fq%3D1+2" becomes "a/b?q=1 2", because URLDecoder also turns
                // '+' into a space. A missing argument decodes to an empty string, and a malformed
                // escape such as a lone '%' makes decode throw IllegalArgumentException during
                // composition.
                val url = URLDecoder.decode(
                    backStackEntry.arguments?.getString("url")
                        ?: "",
                    "UTF-8",
                )
                val backChanged = composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    onBack = NavigationCallback(navigator, 4)
                    composer.updateRememberedValue(onBack)
                }
                showWebPage(url, "", onBack as () -> Unit)
            }

            4 -> {
                val backChanged = composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    // The onboarding content receives only this back callback, built with kind 5
                    // and cached like the others.
                    onBack = NavigationCallback(navigator, 5)
                    composer.updateRememberedValue(onBack)
                }
                OnboardingScreen.OnboardingStepContent(onBack as () -> Unit)
            }

            5 -> {
                // With no step argument, the screen falls back to the "structure" step, which
                // always uses the current entry as owner.
                val step = backStackEntry.arguments
                    ?.getString("step") ?: "structure"
                // Steps after the structure step use the back stack entry of their own route, if it exists.
                val ownerEntry = if (step != "structure") {
                    // getBackStackEntry throws when no entry with that route is on the back stack.
                    // runCatching turns that, and any other exception from the route lookup, into
                    // the current entry, so the view model always gets an owner.
                    runCatching { navigator.getBackStackEntry(getSummaryPreferenceRoute(step)) }
                        .getOrDefault(backStackEntry)
                } else {
                    backStackEntry
                }
                // The view model is scoped to ownerEntry's ViewModelStore. Every step that
                // resolves to the same entry therefore sees the same SummaryPreferenceViewModel
                // instance and its accumulated state, while a different owner yields a separate
                // instance.
                val vm = hiltViewModel<SummaryPreferenceViewModel>(ownerEntry)
                // The returned state is read through value and cast to SummaryPreferenceUiState.
                // Reading it during composition subscribes this branch, so each new ui state
                // recomposes it.
                val uiState = ComposeHelper.collectAsState(vm.uiState, composer)
                // Remembered with no key, the flag is created once as false and kept across
                // recompositions. Only the callbacks it is handed below can change it, and its
                // value decides whether the done dialog is composed.
                var submittingState = composer.rememberedValue()
                if (submittingState === empty) {
                    submittingState = mutableStateOf(false)
                    composer.updateRememberedValue(submittingState)
                }
                val isSummarySubmitting = submittingState as MutableState<Any?>
                // submitResult is the LaunchedEffect key below. When it changes by equals, the
                // running effect is cancelled and restarted; the same value on recomposition
                // leaves it running.
                val submitResult = (uiState.value as SummaryPreferenceUiState).submitResult
                // `or` is used rather than `||` so all three changed calls run every time. A
                // short-circuit would skip slot reads and misalign every remembered value that
                // follows.
                val effectChanged = composer.changed(uiState) or
                    composer.changedInstance(navigator) or
                    composer.changedInstance(vm)
                var effect = composer.rememberedValue()
                if (effectChanged || effect === empty) {
                    // The effect captures navigator, vm, uiState and the submitting flag. This
                    // branch builds it with kind 0, while ids 6 and 7 use 1 and 2.
                    effect = GetCardDetailContinuation(
                        navigator,
                        vm,
                        uiState,
                        isSummarySubmitting,
                        null,
                        0
                    )
                    composer.updateRememberedValue(effect)
                }
                // LaunchedEffect keys only on submitResult, so a rebuilt effect lambda takes
                // effect only the next time submitResult changes. The block already running keeps
                // the objects it captured.
                LaunchedEffect(submitResult, effect as suspend CoroutineScope.() -> Unit)
                val state = uiState.value as SummaryPreferenceUiState
                // DeleteCardContinuation kinds 0, 1 and 2 become the step screen's three
                // one-argument callbacks, in the order they are passed.
                val firstChanged = composer.changedInstance(vm) or composer.changedInstance(navigator)
                var onFirst = composer.rememberedValue()
                if (firstChanged || onFirst === empty) {
                    onFirst = DeleteCardContinuation(vm, navigator, 0)
                    composer.updateRememberedValue(onFirst)
                }
                val secondChanged = composer.changedInstance(vm) or composer.changedInstance(navigator)
                var onSecond = composer.rememberedValue()
                if (secondChanged || onSecond === empty) {
                    onSecond = DeleteCardContinuation(vm, navigator, 1)
                    composer.updateRememberedValue(onSecond)
                }
                val thirdChanged = composer.changedInstance(vm) or composer.changedInstance(navigator)
                var onThird = composer.rememberedValue()
                if (thirdChanged || onThird === empty) {
                    onThird = DeleteCardContinuation(vm, navigator, 2)
                    composer.updateRememberedValue(onThird)
                }
                // This back callback also captures the animated content scope, so a new scope
                // rebuilds it just as a new navigator does.
                val backChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    onBack = NavigationCallback(scope, navigator, 15)
                    composer.updateRememberedValue(onBack)
                }
                val menuChanged = composer.changedInstance(vm)
                var onMenu = composer.rememberedValue()
                if (menuChanged || onMenu === empty) {
                    // It captures only vm, so only a different view model instance rebuilds it.
                    onMenu = AudioMenuState(vm, 8)
                    composer.updateRememberedValue(onMenu)
                }
                // step is passed through unchanged, so the same composable renders whichever
                // summary step the route named, including the "structure" default.
                SummaryPreferenceScreens.SummaryStepScreen(
                    step,
                    state,
                    onFirst as (Any?) -> Unit,
                    onSecond as (Any?) -> Unit,
                    onThird as (Any?) -> Unit,
                    onBack as () -> Unit,
                    onMenu as () -> Unit,
                    null,
                    composer,
                    0,
                )
                // While the flag is true the done dialog is composed. Each of its three callbacks
                // captures the flag along with scope and navigator.
                if (isSummarySubmitting.value as Boolean) {
                    // The two branches open replace groups with different keys and share the
                    // single endReplaceGroup after the if/else. The distinct keys let the composer
                    // drop the dialog's slots when the flag turns false and start fresh ones when
                    // it turns true again. Without the empty group in the else branch,
                    // endReplaceGroup would be unbalanced.
                    composer.startReplaceGroup(-1446477294)
                    // These remembered callbacks live inside the dialog group, so they exist only
                    // while the dialog is shown and are rebuilt the next time it appears.
                    val firstDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onFirstDialog = composer.rememberedValue()
                    if (firstDialogChanged || onFirstDialog === empty) {
                        onFirstDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 6)
                        composer.updateRememberedValue(onFirstDialog)
                    }
                    val secondDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onSecondDialog = composer.rememberedValue()
                    if (secondDialogChanged || onSecondDialog === empty) {
                        onSecondDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 7)
                        composer.updateRememberedValue(onSecondDialog)
                    }
                    val thirdDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onThirdDialog = composer.rememberedValue()
                    if (thirdDialogChanged || onThirdDialog === empty) {
                        onThirdDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 8)
                        composer.updateRememberedValue(onThirdDialog)
                    }
                    // CardCategoryCompanion kinds 6, 7 and 8 fill the dialog's three callbacks in
                    // order.
                    SummaryPreferenceScreens.SummaryDoneDialog(
                        onFirstDialog as () -> Unit,
                        onSecondDialog as () -> Unit,
                        onThirdDialog as () -> Unit,
                        composer,
                        0,
                    )
                } else {
                    composer.startReplaceGroup(-1452472043)
                }
                composer.endReplaceGroup()
            }

            6 -> {
                // getOrNull yields null when the style route is not on the back stack, and the
                // view model then comes from the default local owner instead.
                val styleEntry = runCatching {
                    navigator.getBackStackEntry(getSummaryPreferenceRoute("style"))
                }.getOrNull()
                val vm: SummaryPreferenceViewModel
                if (styleEntry != null) {
                    // Each hiltViewModel call sits in its own replace group with a distinct key.
                    // Switching between the entry-scoped path and the default-owner path then
                    // replaces the slots that call uses, instead of reading the other path's
                    // slots.
                    composer.startReplaceGroup(481687684)
                    vm = hiltViewModel<SummaryPreferenceViewModel>(styleEntry)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(481742895)
                    vm = hiltViewModel<SummaryPreferenceViewModel>()
                    composer.endReplaceGroup()
                }
                val uiState = ComposeHelper.collectAsState(vm.uiState, composer)
                var submittingState = composer.rememberedValue()
                if (submittingState === empty) {
                    submittingState = mutableStateOf(false)
                    composer.updateRememberedValue(submittingState)
                }
                val isSummarySubmitting = submittingState as MutableState<Any?>
                val submitResult = (uiState.value as SummaryPreferenceUiState).submitResult
                // Same change test as step 5: all three checks run through `or`, and the effect is
                // rebuilt with kind 1.
                val effectChanged = composer.changed(uiState) or
                    composer.changedInstance(navigator) or
                    composer.changedInstance(vm)
                var effect = composer.rememberedValue()
                if (effectChanged || effect === empty) {
                    effect = GetCardDetailContinuation(
                        navigator,
                        vm,
                        uiState,
                        isSummarySubmitting,
                        null,
                        1
                    )
                    composer.updateRememberedValue(effect)
                }
                // Restarted only when submitResult changes, as in step 5.
                LaunchedEffect(submitResult, effect as suspend CoroutineScope.() -> Unit)
                val state = uiState.value as SummaryPreferenceUiState
                // CreateCardShareContinuation kind 4 is the style screen's only one-argument
                // callback.
                val selectChanged = composer.changedInstance(vm)
                var onSelect = composer.rememberedValue()
                if (selectChanged || onSelect === empty) {
                    onSelect = CreateCardShareContinuation(vm, 4)
                    composer.updateRememberedValue(onSelect)
                }
                val backChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    onBack = NavigationCallback(scope, navigator, 14)
                    composer.updateRememberedValue(onBack)
                }
                val firstMenuChanged = composer.changedInstance(vm)
                var onFirstMenu = composer.rememberedValue()
                if (firstMenuChanged || onFirstMenu === empty) {
                    // AudioMenuState kinds 4 to 7 fill the style screen's four menu callbacks in
                    // order. Each is rebuilt only when vm changes.
                    onFirstMenu = AudioMenuState(vm, 4)
                    composer.updateRememberedValue(onFirstMenu)
                }
                val secondMenuChanged = composer.changedInstance(vm)
                var onSecondMenu = composer.rememberedValue()
                if (secondMenuChanged || onSecondMenu === empty) {
                    onSecondMenu = AudioMenuState(vm, 5)
                    composer.updateRememberedValue(onSecondMenu)
                }
                val thirdMenuChanged = composer.changedInstance(vm)
                var onThirdMenu = composer.rememberedValue()
                if (thirdMenuChanged || onThirdMenu === empty) {
                    onThirdMenu = AudioMenuState(vm, 6)
                    composer.updateRememberedValue(onThirdMenu)
                }
                val fourthMenuChanged = composer.changedInstance(vm)
                var onFourthMenu = composer.rememberedValue()
                if (fourthMenuChanged || onFourthMenu === empty) {
                    onFourthMenu = AudioMenuState(vm, 7)
                    composer.updateRememberedValue(onFourthMenu)
                }
                // Remembered without a key, this is a single no-op lambda kept for the whole
                // lifetime of the branch, so the screen always receives the same instance.
                var factory = composer.rememberedValue()
                if (factory === empty) {
                    factory = { Unit }
                    composer.updateRememberedValue(factory)
                }
                SummaryPreferenceScreens.SummaryStyleScreen(
                    state,
                    onSelect as (Any?) -> Unit,
                    onBack as () -> Unit,
                    onFirstMenu as () -> Unit,
                    onSecondMenu as () -> Unit,
                    onThirdMenu as () -> Unit,
                    onFourthMenu as () -> Unit,
                    factory as () -> Unit,
                    null,
                    composer,
                    12582912,
                )
                if (isSummarySubmitting.value as Boolean) {
                    // Dialog kinds 3, 4 and 5 are used here. Step 5 uses 6 to 8, and the
                    // preference screen uses 0 to 2.
                    composer.startReplaceGroup(483335923)
                    val firstDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onFirstDialog = composer.rememberedValue()
                    if (firstDialogChanged || onFirstDialog === empty) {
                        onFirstDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 3)
                        composer.updateRememberedValue(onFirstDialog)
                    }
                    val secondDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onSecondDialog = composer.rememberedValue()
                    if (secondDialogChanged || onSecondDialog === empty) {
                        onSecondDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 4)
                        composer.updateRememberedValue(onSecondDialog)
                    }
                    val thirdDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onThirdDialog = composer.rememberedValue()
                    if (thirdDialogChanged || onThirdDialog === empty) {
                        onThirdDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 5)
                        composer.updateRememberedValue(onThirdDialog)
                    }
                    SummaryPreferenceScreens.SummaryDoneDialog(
                        onFirstDialog as () -> Unit,
                        onSecondDialog as () -> Unit,
                        onThirdDialog as () -> Unit,
                        composer,
                        0,
                    )
                } else {
                    composer.startReplaceGroup(474177686)
                }
                // Closes whichever replace group the if or else branch opened.
                composer.endReplaceGroup()
            }

            7 -> {
                // This screen resolves its view model from the composition's local owner, not from
                // a back stack entry.
                // Throws IllegalStateException when no ViewModelStoreOwner is provided.
                val vm = hiltViewModel<SummaryPreferenceViewModel>()
                // Collected the same way as in the other summary branches and read through value
                // on each composition.
                val uiState = ComposeHelper.collectAsState(vm.uiState, composer)
                var submittingState = composer.rememberedValue()
                if (submittingState === empty) {
                    submittingState = mutableStateOf(false)
                    composer.updateRememberedValue(submittingState)
                }
                val isSummarySubmitting = submittingState as MutableState<Any?>
                val startChanged = composer.changedInstance(vm)
                var startEffect = composer.rememberedValue()
                if (startChanged || startEffect === empty) {
                    // summaryEditStart(vm) returns the suspend block run by the effect below. It
                    // is rebuilt only when vm changes.
                    startEffect = summaryEditStart(vm)
                    composer.updateRememberedValue(startEffect)
                }
                // Keyed on Unit, this effect starts once when the branch enters composition and
                // keeps running across recompositions. A block rebuilt for a new vm does not
                // restart it. It is declared before the submit-result effect.
                LaunchedEffect(Unit, startEffect as suspend CoroutineScope.() -> Unit)
                val submitResult = (uiState.value as SummaryPreferenceUiState).submitResult
                val effectChanged = composer.changed(uiState) or
                    composer.changedInstance(navigator) or
                    composer.changedInstance(vm)
                var effect = composer.rememberedValue()
                if (effectChanged || effect === empty) {
                    // Kind 2 marks this branch's submit handling; it is keyed and rebuilt as in
                    // steps 5 and 6.
                    effect = GetCardDetailContinuation(
                        navigator,
                        vm,
                        uiState,
                        isSummarySubmitting,
                        null,
                        2
                    )
                    composer.updateRememberedValue(effect)
                }
                LaunchedEffect(submitResult, effect as suspend CoroutineScope.() -> Unit)
                val state = uiState.value as SummaryPreferenceUiState
                val firstSelectChanged = composer.changedInstance(vm)
                var onFirstSelect = composer.rememberedValue()
                if (firstSelectChanged || onFirstSelect === empty) {
                    // CreateCardShareContinuation kinds 0 to 3 become the preference screen's four
                    // one-argument callbacks, in the order passed.
                    onFirstSelect = CreateCardShareContinuation(vm, 0)
                    composer.updateRememberedValue(onFirstSelect)
                }
                val secondSelectChanged = composer.changedInstance(vm)
                var onSecondSelect = composer.rememberedValue()
                if (secondSelectChanged || onSecondSelect === empty) {
                    onSecondSelect = CreateCardShareContinuation(vm, 1)
                    composer.updateRememberedValue(onSecondSelect)
                }
                val thirdSelectChanged = composer.changedInstance(vm)
                var onThirdSelect = composer.rememberedValue()
                if (thirdSelectChanged || onThirdSelect === empty) {
                    onThirdSelect = CreateCardShareContinuation(vm, 2)
                    composer.updateRememberedValue(onThirdSelect)
                }
                val fourthSelectChanged = composer.changedInstance(vm)
                var onFourthSelect = composer.rememberedValue()
                if (fourthSelectChanged || onFourthSelect === empty) {
                    onFourthSelect = CreateCardShareContinuation(vm, 3)
                    composer.updateRememberedValue(onFourthSelect)
                }
                val backChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                var onBack = composer.rememberedValue()
                if (backChanged || onBack === empty) {
                    onBack = NavigationCallback(scope, navigator, 12)
                    composer.updateRememberedValue(onBack)
                }
                val firstMenuChanged = composer.changedInstance(vm)
                var onFirstMenu = composer.rememberedValue()
                if (firstMenuChanged || onFirstMenu === empty) {
                    // AudioMenuState kinds 0 to 3 are used here. The style screen uses 4 to 7, and
                    // the step screen uses 8.
                    onFirstMenu = AudioMenuState(vm, 0)
                    composer.updateRememberedValue(onFirstMenu)
                }
                val secondMenuChanged = composer.changedInstance(vm)
                var onSecondMenu = composer.rememberedValue()
                if (secondMenuChanged || onSecondMenu === empty) {
                    onSecondMenu = AudioMenuState(vm, 1)
                    composer.updateRememberedValue(onSecondMenu)
                }
                val thirdMenuChanged = composer.changedInstance(vm)
                var onThirdMenu = composer.rememberedValue()
                if (thirdMenuChanged || onThirdMenu === empty) {
                    onThirdMenu = AudioMenuState(vm, 2)
                    composer.updateRememberedValue(onThirdMenu)
                }
                val fourthMenuChanged = composer.changedInstance(vm)
                var onFourthMenu = composer.rememberedValue()
                if (fourthMenuChanged || onFourthMenu === empty) {
                    onFourthMenu = AudioMenuState(vm, 3)
                    composer.updateRememberedValue(onFourthMenu)
                }
                // Another keyless no-op lambda, created on first composition and reused from then
                // on.
                var factory = composer.rememberedValue()
                if (factory === empty) {
                    factory = { Unit }
                    composer.updateRememberedValue(factory)
                }
                SummaryPreferenceScreens.SummaryPreferenceScreen(
                    state,
                    onFirstSelect as (Any?) -> Unit,
                    onSecondSelect as (Any?) -> Unit,
                    onThirdSelect as (Any?) -> Unit,
                    onFourthSelect as (Any?) -> Unit,
                    onBack as () -> Unit,
                    onFirstMenu as () -> Unit,
                    onSecondMenu as () -> Unit,
                    onThirdMenu as () -> Unit,
                    onFourthMenu as () -> Unit,
                    factory as () -> Unit,
                    null,
                    composer,
                    0,
                )
                if (isSummarySubmitting.value as Boolean) {
                    // Same dialog structure as the other summary branches, with its own group keys
                    // so its slots are dropped and rebuilt independently.
                    composer.startReplaceGroup(-1881389612)
                    val firstDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onFirstDialog = composer.rememberedValue()
                    if (firstDialogChanged || onFirstDialog === empty) {
                        onFirstDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 0)
                        composer.updateRememberedValue(onFirstDialog)
                    }
                    val secondDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onSecondDialog = composer.rememberedValue()
                    if (secondDialogChanged || onSecondDialog === empty) {
                        onSecondDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 1)
                        composer.updateRememberedValue(onSecondDialog)
                    }
                    val thirdDialogChanged = composer.changedInstance(scope) or composer.changedInstance(navigator)
                    var onThirdDialog = composer.rememberedValue()
                    if (thirdDialogChanged || onThirdDialog === empty) {
                        onThirdDialog = CardCategoryCompanion(scope, navigator, isSummarySubmitting, 2)
                        composer.updateRememberedValue(onThirdDialog)
                    }
                    SummaryPreferenceScreens.SummaryDoneDialog(
                        onFirstDialog as () -> Unit,
                        onSecondDialog as () -> Unit,
                        onThirdDialog as () -> Unit,
                        composer,
                        0,
                    )
                } else {
                    composer.startReplaceGroup(-1893697449)
                }
                composer.endReplaceGroup()
            }

            else -> {
                // Rebuilt only when the navigator object changes, like the close callback below.
                val refreshChanged = composer.changedInstance(navigator)
                var onRefresh = composer.rememberedValue()
                if (refreshChanged || onRefresh === empty) {
                    // The account screen hands this to its logout (ComponentActionTask kind 6's
                    // onNavigateToLogin): the login page, the whole back stack gone (NavAction kind 8).
                    onRefresh = NavAction(navigator, 8)
                    composer.updateRememberedValue(onRefresh)
                }
                val closeChanged = composer.changedInstance(navigator)
                var onClose = composer.rememberedValue()
                if (closeChanged || onClose === empty) {
                    // NavAction kind 11 becomes the account screen's close callback and is cached
                    // in its own slot.
                    onClose = NavAction(navigator, 11)
                    composer.updateRememberedValue(onClose)
                }
                accountScreen(
                    onRefresh as () -> Unit,
                    false,
                    null,
                    onClose as () -> Unit,
                    composer,
                    0,
                )
            }
        }
    }
}
