/*
 * Bundles a kind number and up to three captured values into one two-argument function, whose
 * invoke runs one of thirty bodies chosen by kind (0 to 28, with every other value taking the last
 * body). Most bodies read arg1 as a Compose Composer and arg2 as the Int changed flags, then emit
 * content, caching click actions or effects in the composer's remembered slots. Kinds 4, 18, 22,
 * 25 and 26 instead treat the two arguments as plain data. The secondary constructors only reorder
 * their parameters into firstArg, secondArg and thirdArg, so each caller must supply the types
 * that its kind's branch casts to.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import ai.eltano.R
import ai.eltano.bluetooth.LambdaDispatcher
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.request.AttachmentInfo
import ai.eltano.ui.case_device.CaseScanScreen
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.detail.components.StateUpdater
import ai.eltano.utils.SpeechRecordingManager

import app.calendar.ViewActionTask
import calendar.CalendarRangeSection
import cards2.DiscussCard
import cards2.DiscussList
import cards2.DiscussTitleBar
import clickactions.IconClickAction
import obvilia.CardActionsSection
import obvilia.CardDateState
import obvilia.CardSectionState
import obvilia.ControllerAction
import app.obvilia.DateTimePickers
import app.eltano.coroutine.TaskCoroutine
import app.feedback.FeedbackComposables
import iconbuttons.IconButtonContent
import onboarding.drawFeatureItem
import onboarding.drawHeaderWithActions
import photo.PhotoUiState
import photo.PhotoViewModel
import photobuttons.PhotoButtonContent
import app.scribe.ui.HideDialogAction
import scribe.ScribeActions
import app.scribe.ui.ScribeComposables
import scribe.ScribeController
import scribe.ScribeUiState
import stepstatus.StepStatus
import stepstatus.StepStatusFinished
import stepstatus.StepStatusStarted
import tasks.LaunchedTask

import android.content.Context
import android.net.Uri
import android.widget.Toast

import com.google.android.gms.internal.measurement.c4_2

import java.util.Calendar
import java.util.List

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.materialize

/**
 * Two-argument lambda whose body is chosen by [kind]; most bodies are composable
 * content that receives the composer and the changed flags.
 */
class ComposeContentLambda(
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    unusedFlag: Boolean,
) : Function2<Any?, Any?, Any?> {

    /**
     * Fixes kind at 11 and ignores unusedKind. sectionState becomes firstArg, onAction becomes
     * secondArg and onValueChange becomes thirdArg, which is the order branch 11 reads them back
     * in.
     */
    constructor(sectionState: CardSectionState, onValueChange: Function2<Any?, Any?, Any?>, onAction: Function0<Unit>, unusedKind: Int) :
        this(11, sectionState, onAction, onValueChange, false)

    /**
     * The state is stored as firstArg, and the branches that take it cast firstArg to androidx.compose.runtime.MutableState<Any?>.
     */
    constructor(second: Any?, third: Any?, state: androidx.compose.runtime.MutableState<Any?>, kind: Int) :
        this(kind, state, second, third, false)

    /**
     * Swaps the first two parameters: the value passed first lands in secondArg and the value
     * passed second lands in firstArg, and the given kind is kept.
     */
    constructor(second: Any?, first: Any?, third: Any?, kind: Int) :
        this(kind, first, second, third, false)

    /**
     * Uses the same mapping as the four-argument form. unusedIndex is dropped and the last
     * parameter is the kind.
     */
    constructor(second: Any?, first: Any?, third: Any?, unusedIndex: Int, kind: Int) :
        this(kind, first, second, third, false)

    /**
     * Unlike the overload above, the first parameter goes to firstArg and the Function0 goes to
     * secondArg. Kotlin prefers this more specific overload whenever the second argument is
     * statically a Function0<Unit>, so which field each argument ends up in depends on that static
     * type.
     */
    constructor(first: Any?, second: Function0<Unit>, third: Any?, unusedIndex: Int, kind: Int) :
        this(kind, first, second, third, false)

    /**
     * Every branch casts its captured values and its arguments, so a kind paired with values of
     * other types throws ClassCastException at the first mismatched cast. Every branch returns
     * Unit except kind 4.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        0 -> {
            val onClick = secondArg as Function0<Unit>
            val state = firstArg as androidx.compose.runtime.MutableState<Any?>
            val stats = thirdArg as QueueStats
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            // With changed = 6 the low two bits are 2, so false is passed and the composer may
            // report the body as skippable, which leads to skipToGroupEnd. With changed = 3 the
            // check passes true, asking for the body to run.
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // changedInstance compares onClick by reference with the value in the composer's
                // current slot and records it. It runs on every executed pass so that the slot
                // layout stays the same.
                val onClickChanged = composer.changedInstance(onClick)
                var remembered = composer.rememberedValue()
                // The click action is rebuilt only when onClick compares changed or the stored
                // value equals Composer.Empty; state and stats are not part of the check.
                if (onClickChanged || remembered == androidx.compose.runtime.Composer.Empty) {
                    // The new action is stored in the slot, so later passes get back this same
                    // AudioProfile instance as long as onClick stays identical.
                    remembered = AudioProfile(onClick, state, 1)
                    composer.updateRememberedValue(remembered)
                }
                // stats is not captured by the remembered action, only by the CardListLambdaD
                // built here. A new stats therefore reaches this content on each executed pass,
                // even when the action is reused.
                z4.u4_2.n(remembered as Function0<Unit>, null, false, null, null, null,
                    l5.l_2.c(-1157451563, CardListLambdaD(stats, 1), composer),
                    composer, 805306368, 510)
            } else {
                // Skipping leaves the previous composition's content in place and moves the
                // composer past this group's slots.
                composer.skipToGroupEnd()
            }
            Unit
        }
        1 -> {
            val onPrimary = secondArg as Function0<Unit>
            val onSecondary = firstArg as Function0<Unit>
            val modifier = thirdArg as androidx.compose.ui.Modifier
            val composer = arg1 as androidx.compose.runtime.Composer
            // This branch has no skip check. The caller's flags in arg2 are ignored and
            // d5.t_2.G(1) is passed instead. secondArg supplies the first function and firstArg
            // the second.
            ComponentComposables.actionButtonPair(onPrimary, onSecondary, modifier, composer, d5.t_2.G(1))
            Unit
        }
        2 -> {
            val hostState = secondArg as z4.a2_2
            val primaryState = firstArg as androidx.compose.runtime.MutableState<Any?>
            val secondaryState = thirdArg as androidx.compose.runtime.MutableState<Any?>
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // Unlike ||, or evaluates both changedInstance calls every time, so each pass
                // consumes the same two slots; short-circuiting would leave one slot unread after
                // a change. secondaryState is captured but not compared, so a new secondaryState
                // object on its own does not rebuild the task.
                val inputsChanged = composer.changedInstance(hostState) or composer.changedInstance(primaryState)
                var remembered = composer.rememberedValue()
                if (inputsChanged || remembered == androidx.compose.runtime.Composer.Empty) {
                    // ViewActionTask's behaviour is picked by its last argument: 3 here, while
                    // kind 27 builds it with 24.
                    remembered = ViewActionTask(hostState, primaryState, secondaryState, 3)
                    composer.updateRememberedValue(remembered)
                }
                z4.u4_2.n(remembered as Function0<Unit>, null, false, null, null, null,
                    ComponentComposables.titleTextContent, composer, 805306368, 510)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        3 -> {
            val modifier = secondArg as androidx.compose.ui.Modifier
            val arrangement = firstArg as r5.j
            val content = thirdArg as androidx.compose.runtime.internal.ComposableLambda
            val composer = arg1 as androidx.compose.runtime.Composer
            // This is a pure pass-through: the three captured values go on unchanged, arg2 is not
            // read, and the flags come from d5.t_2.G(439).
            yl.a_2.a(modifier, arrangement, content, composer, d5.t_2.G(439))
            Unit
        }
        // Returns whatever dispatchResult returns instead of Unit; arg1 must be an Int and
        // arg2 a String.
        4 -> SpeechRecordingManager.dispatchResult(secondArg as SpeechRecordingManager,
            firstArg as Function4<Any?, Any?, Any?, Any?>,
            thirdArg as Function2<Any?, Any?, Any?>, arg1 as Int, arg2 as String)
        5 -> {
            val title = secondArg as String
            val subtitle = firstArg as String
            val modifier = thirdArg as androidx.compose.ui.Modifier
            val composer = arg1 as androidx.compose.runtime.Composer
            // As in kinds 1, 3, 7 and 8, the caller's flags are replaced by a fixed value given to
            // d5.t_2.G.
            ak.j.a(title, subtitle, modifier, composer, d5.t_2.G(3457))
            Unit
        }
        6 -> {
            val status = firstArg as StepStatus
            val onBack = secondArg as Function0<Unit>
            val onNext = thirdArg as Function0<Unit>
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val finished = status is StepStatusFinished
                // The step label is always "3/3". StepStatusFinished passes both onBack and
                // onNext. StepStatusStarted passes onBack and null. Any other status passes null
                // for both.
                drawHeaderWithActions("3/3",
                    if (!finished && status !is StepStatusStarted) null else onBack,
                    if (finished) onNext else null, composer, 6, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        7 -> {
            val title = secondArg as String
            val description = firstArg as String
            val painter = thirdArg as c6.a_2
            val composer = arg1 as androidx.compose.runtime.Composer
            // The flags come from d5.t_2.G(513), not from arg2. title is read from secondArg and
            // description from firstArg.
            drawFeatureItem(title, description, painter, composer, d5.t_2.G(513))
            Unit
        }
        8 -> {
            val leading = secondArg as Function2<Any?, Any?, Any?>
            val trailing = firstArg as Function2<Any?, Any?, Any?>
            val content = thirdArg as androidx.compose.runtime.internal.ComposableLambda
            val composer = arg1 as androidx.compose.runtime.Composer
            // leading is read from secondArg and trailing from firstArg, so callers must place
            // them in that swapped order.
            ck.z_2.e(leading, trailing, content, composer, d5.t_2.G(24577))
            Unit
        }
        9 -> {
            val onConfirm = secondArg as Function0<Unit>
            val onDismiss = thirdArg as Function0<Unit>
            val state = firstArg as androidx.compose.runtime.MutableState<Any?>
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val callbacksChanged = composer.changedInstance(onConfirm) or composer.changedInstance(onDismiss)
                var remembered = composer.rememberedValue()
                if (callbacksChanged || remembered == androidx.compose.runtime.Composer.Empty) {
                    // HideDialogAction also captures state, but only the two callbacks decide
                    // whether it is rebuilt. A new state object on its own keeps the old action.
                    remembered = HideDialogAction(state, onConfirm, onDismiss, 1)
                    composer.updateRememberedValue(remembered)
                }
                z4.u4_2.n(remembered as Function0<Unit>, null, false, null, null, null,
                    ScribeComposables.dialogButtonContent, composer, 805306368, 510)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        10 -> {
            val card = secondArg as CardItem
            val dateState = firstArg as CardDateState
            val onChange = thirdArg as Function1<Any?, Any?>
            val composer = arg1 as androidx.compose.runtime.Composer
            // Kinds 10, 11, 13, 15, 17, 19, 21 and 23 share this shape: no skip check, arg2
            // ignored, and d5.t_2.G(1) given as the flags.
            DateTimePickers.DateTimeSection(card, dateState, onChange, composer, d5.t_2.G(1))
            Unit
        }
        11 -> {
            val sectionState = firstArg as CardSectionState
            val onValueChange = thirdArg as Function2<Any?, Any?, Any?>
            val onAction = secondArg as Function0<Unit>
            val composer = arg1 as androidx.compose.runtime.Composer
            // onValueChange comes from thirdArg and onAction from secondArg, matching how the
            // kind-11 constructor stores them.
            CardActionsSection(sectionState, onValueChange, onAction, composer, d5.t_2.G(1))
            Unit
        }
        12 -> {
            val modifier = secondArg as androidx.compose.ui.Modifier
            val config = firstArg as u4.n0_2
            val content = thirdArg as androidx.compose.runtime.internal.ComposableLambda
            val composer = arg1 as androidx.compose.runtime.Composer
            g4.j0_2.i(modifier, config, content, composer, d5.t_2.G(385))
            Unit
        }
        13 -> {
            val text = firstArg as String
            val onConfirm = secondArg as Function0<Unit>
            val onDismiss = thirdArg as Function0<Unit>
            val composer = arg1 as androidx.compose.runtime.Composer
            c4_2.d(text, onConfirm, onDismiss, composer, d5.t_2.G(1))
            Unit
        }
        14 -> {
            val modifier = secondArg as androidx.compose.ui.Modifier
            val state = firstArg as androidx.compose.runtime.MutableState<Any?>
            val content = thirdArg as androidx.compose.runtime.internal.ComposableLambda
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                var remembered = composer.rememberedValue()
                // No input is compared, so StateUpdater(state, 20) is built on the first executed
                // pass only. Later passes reuse it even if a different state object has been
                // captured.
                if (remembered == androidx.compose.runtime.Composer.Empty) {
                    remembered = StateUpdater(state, 20)
                    composer.updateRememberedValue(remembered)
                }
                // The modifier chain is rebuilt on each executed pass, but the StateUpdater inside
                // it stays the cached instance.
                val layoutModifier = o6.g0_2.n(modifier, remembered as Function1<Any?, Any?>)
                val measurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, true)
                // compositeKeyHashCode is a Long, and Long.hashCode folds it to an Int by XOR-ing
                // its upper and lower 32 bits.
                val compositeKeyHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                val localMap = composer.currentCompositionLocalMap
                // materialize resolves composed modifiers against the current composition, which
                // is why it goes through the composer.
                val materialized = composer.materialize(layoutModifier)
                val nodeFactory = q6.g_2.b
                // createNode builds the node only while the composer is inserting. On later passes
                // useNode reuses the existing node, so the writes below update it rather than
                // create a new one.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                // The measure policy, composition locals, key hash and materialized modifier are
                // written in this fixed order, each through its own q6.g_2 member, with d5.t_2.z
                // called between the key hash and the modifier.
                d5.t_2.D(composer, measurePolicy, q6.g_2.f)
                d5.t_2.D(composer, localMap, q6.g_2.e)
                d5.t_2.q(composer, compositeKeyHash, q6.g_2.g)
                d5.t_2.z(composer, q6.g_2.h)
                d5.t_2.D(composer, materialized, q6.g_2.d)
                // The captured content runs after the node's values have been written.
                ad.l_2.x(0, content, composer, true)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        15 -> {
            val start = secondArg as Calendar
            val end = firstArg as Calendar
            val onChange = thirdArg as Function1<Any?, Any?>
            val composer = arg1 as androidx.compose.runtime.Composer
            CalendarRangeSection(start, end, onChange, composer, d5.t_2.G(1))
            Unit
        }
        16 -> {
            val onClick = secondArg as Function0<Unit>?
            val visibleState = firstArg as androidx.compose.runtime.MutableState<Any?>
            val extraState = thirdArg as androidx.compose.runtime.MutableState<Any?>
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // Example: onClick null with visibleState false opens the empty group. onClick
                // null with visibleState true still takes the button branch, where IconClickAction
                // receives a null onClick. visibleState.value must be a Boolean, or the cast
                // throws.
                if (onClick == null && !(visibleState.value as Boolean)) {
                    // The two branches use distinct group keys, so the empty case and the button
                    // case never share slot positions when the condition flips between passes.
                    composer.startReplaceGroup(-38524283)
                } else {
                    composer.startReplaceGroup(-35869102)
                    val onClickChanged = composer.changedInstance(onClick)
                    var remembered = composer.rememberedValue()
                    if (onClickChanged || remembered == androidx.compose.runtime.Composer.Empty) {
                        remembered = IconClickAction(onClick, visibleState, extraState)
                        composer.updateRememberedValue(remembered)
                    }
                    z4.u4_2.h(remembered as Function0<Unit>, null, false, null, null, IconButtonContent.content, composer, 1572864, 62)
                }
                // Closes whichever replace group was opened above, so each branch must open
                // exactly one.
                composer.endReplaceGroup()
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        17 -> {
            val viewModel = firstArg as CaseScanViewModel
            val onBack = secondArg as Function0<Unit>
            val onDone = thirdArg as Function0<Unit>
            val composer = arg1 as androidx.compose.runtime.Composer
            CaseScanScreen(viewModel, onBack, onDone, composer, d5.t_2.G(1))
            Unit
        }
        18 -> {
            val accumulated = secondArg as kotlin.jvm.internal.y_2
            val manager = firstArg as r4.t_2
            val start = thirdArg as kotlin.jvm.internal.y_2
            val change = arg1 as k6.t_2
            val dragAmount = arg2 as androidx.compose.ui.geometry.Offset
            // accumulated and start are holders supplied by the caller, so accumulated.a persists
            // from one drag event to the next. It is updated before total reads it.
            accumulated.a = androidx.compose.ui.geometry.Offset.g(accumulated.a, dragAmount.a)
            val total = accumulated.a
            // The position handed to manager.z combines start.a with the running total, not with
            // this event's dragAmount alone.
            manager.z(g4.w0_2.Cursor, androidx.compose.ui.geometry.Offset.g(start.a, total))
            // change.a() and the haptics call run only when manager.u returns true for
            // manager.n(). The haptics call is skipped when manager.k is null.
            if (manager.u(manager.n())) {
                change.a()
                val haptics = manager.k
                if (haptics != null) {
                    haptics.a(9)
                }
            }
            Unit
        }
        19 -> {
            val card = firstArg as CardItem
            val onClick = secondArg as Function0<Unit>
            val modifier = thirdArg as androidx.compose.ui.Modifier
            val composer = arg1 as androidx.compose.runtime.Composer
            DiscussCard(card, onClick, modifier, composer, d5.t_2.G(1))
            Unit
        }
        20 -> {
            val title = firstArg as String
            val onBack = secondArg as Function0<Unit>
            val modifier = thirdArg as androidx.compose.ui.Modifier
            val composer = arg1 as androidx.compose.runtime.Composer
            // Unlike the other calls here, DiscussTitleBar takes the flags and the composer first,
            // then title, modifier and onBack.
            DiscussTitleBar(d5.t_2.G(1), composer, title, modifier, onBack)
            Unit
        }
        21 -> {
            val items = secondArg as List<Any?>
            val onSelect = firstArg as Function1<Any?, Any?>
            val modifier = thirdArg as androidx.compose.ui.Modifier
            val composer = arg1 as androidx.compose.runtime.Composer
            DiscussList(items, onSelect, modifier, composer, d5.t_2.G(1))
            Unit
        }
        22 -> {
            val consumed = secondArg as kotlin.jvm.internal.w_2
            val scrollState = firstArg as t3.i3_2
            val scope = thirdArg as t3.g3_2
            val value = arg1 as Float
            // Only the part not yet applied is offered. For example, with value 10 and consumed.a
            // at 4, the value 6 goes through scrollState.d and then scrollState.h.
            val delta = scrollState.h(scrollState.d(value - consumed.a))
            val target = scope.a
            val applied = scrollState.d(scrollState.g(target.c(target.k, delta, 1)))
            // consumed is shared across calls, so adding applied here makes the next call offer
            // only what is still outstanding.
            consumed.a += applied
            Unit
        }
        23 -> {
            val attachment = firstArg as AttachmentInfo
            val onOpen = secondArg as Function0<Unit>
            val onRemove = thirdArg as Function0<Unit>
            val composer = arg1 as androidx.compose.runtime.Composer
            FeedbackComposables.AttachmentItem(attachment, onOpen, onRemove, composer, d5.t_2.G(1))
            Unit
        }
        24 -> {
            val source = secondArg as androidx.navigation.NavBackStackEntry
            val options = firstArg as o5.b_2
            val content = thirdArg as androidx.compose.runtime.internal.ComposableLambda
            val composer = arg1 as androidx.compose.runtime.Composer
            ks.l_2.a(source, options, content, composer, d5.t_2.G(385))
            Unit
        }
        25 -> {
            val scope = secondArg as CoroutineScope
            val sliderState = firstArg as n3.c1_2
            val target = thirdArg as androidx.navigation.NavBackStackEntry
            val value = arg1 as Float
            // Each call launches a new coroutine in scope with the current value. Earlier launches
            // are not cancelled here, so quick successive values can run concurrently.
            scope.launch(block = ComponentCoroutineBlock(value, sliderState, target, null, 4) as suspend CoroutineScope.() -> Unit)
            Unit
        }
        26 -> {
            val scope = secondArg as CoroutineScope
            val context = firstArg as Context
            val viewModel = thirdArg as PhotoViewModel
            val success = arg1 as Boolean
            // uri may be null. The launch needs both success and a non-null uri, so success true
            // with a null uri still shows the failure toast.
            val uri = arg2 as Uri?
            if (success && uri != null) {
                scope.launch(block = LaunchedTask(viewModel, context, uri, null, 29) as suspend CoroutineScope.() -> Unit)
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, context.getString(R.string.photo_failed), 0).show()
            }
            Unit
        }
        27 -> {
            val viewModel = secondArg as PhotoViewModel
            val uiState = thirdArg as PhotoUiState
            val state = firstArg as androidx.compose.runtime.MutableState<Any?>
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // changed compares with equals rather than by identity, so an equal but new
                // viewModel or uiState keeps the cached task. state is not compared at all.
                val inputsChanged = composer.changed(viewModel) or composer.changed(uiState)
                var remembered = composer.rememberedValue()
                if (inputsChanged || remembered == androidx.compose.runtime.Composer.Empty) {
                    remembered = ViewActionTask(viewModel, uiState, state, 24)
                    composer.updateRememberedValue(remembered)
                }
                z4.u4_2.n(remembered as Function0<Unit>, null, false, null, null, null,
                    PhotoButtonContent.content, composer, 805306368, 510)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        28 -> {
            val title = secondArg as String
            val controller = firstArg as androidx.navigation.NavController
            val scribeActions = thirdArg as ScribeActions
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                val controllerChanged = composer.changed(controller)
                // The three remember steps read consecutive slots, so their order and count must
                // stay the same on every pass. Reordering them would hand one cached action to
                // another call.
                var rememberedFirst = composer.rememberedValue()
                val empty = androidx.compose.runtime.Composer.Empty
                if (controllerChanged || rememberedFirst == empty) {
                    rememberedFirst = ControllerAction(controller, 25)
                    composer.updateRememberedValue(rememberedFirst)
                }
                val firstAction = rememberedFirst as Function0<Unit>
                // controller is compared again because each remember step needs its own changed
                // slot; the slot read by the first comparison cannot serve the second action.
                val controllerChangedAgain = composer.changed(controller)
                var rememberedSecond = composer.rememberedValue()
                if (controllerChangedAgain || rememberedSecond == empty) {
                    rememberedSecond = ControllerAction(controller, 26)
                    composer.updateRememberedValue(rememberedSecond)
                }
                val secondAction = rememberedSecond as Function0<Unit>
                val actionsChanged = composer.changed(scribeActions)
                var rememberedHandler = composer.rememberedValue()
                if (actionsChanged || rememberedHandler == empty) {
                    // Only scribeActions decides whether this handler is rebuilt.
                    rememberedHandler = LambdaDispatcher(scribeActions, 9)
                    composer.updateRememberedValue(rememberedHandler)
                }
                // Flags of 0 are passed here, not arg2.
                ScribeComposables.ScribeHeader(title, firstAction, secondAction, rememberedHandler as Function3<Any?, Any?, Any?, Any?>, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        else -> {
            val uiStateHolder = firstArg as androidx.compose.runtime.MutableState<Any?>
            val controller = secondArg as androidx.navigation.NavController
            val scribeController = thirdArg as ScribeController
            val composer = arg1 as androidx.compose.runtime.Composer
            val changed = arg2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // Reading value during composition makes this body depend on the state. The value
                // must be a ScribeUiState, and its id is the key handed to d5.l0_2.d with the
                // cached task.
                val effectKey = (uiStateHolder.value as ScribeUiState).id
                // Because of or, all three comparisons always run. uiStateHolder is compared by
                // identity, while controller and scribeController are compared by equals.
                val inputsChanged = composer.changedInstance(uiStateHolder) or composer.changed(controller) or composer.changed(scribeController)
                var rememberedEffect = composer.rememberedValue()
                val empty = androidx.compose.runtime.Composer.Empty
                if (inputsChanged || rememberedEffect == empty) {
                    // The task is written to the slot and also kept in rememberedEffect, so the
                    // same instance goes to d5.l0_2.d.
                    val task = TaskCoroutine(uiStateHolder, controller, scribeController, null, 25)
                    composer.updateRememberedValue(task)
                    rememberedEffect = task
                }
                d5.l0_2.d(composer, effectKey, rememberedEffect as Function2<Any?, Any?, Any?>)
                val controllerChanged = composer.changed(controller)
                var rememberedAction = composer.rememberedValue()
                if (controllerChanged || rememberedAction == empty) {
                    // Uses ControllerAction kind 27, distinct from kinds 25 and 26 used in kind
                    // 28.
                    rememberedAction = ControllerAction(controller, 27)
                    composer.updateRememberedValue(rememberedAction)
                }
                // Flags of 0 are passed, not arg2, and the cached action is handed over together
                // with scribeController.
                ScribeComposables.ScribeBody(scribeController, rememberedAction as Function0<Unit>, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
