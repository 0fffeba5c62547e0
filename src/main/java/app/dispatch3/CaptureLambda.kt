/*
 * Implements one single-argument function whose behaviour is chosen by an integer kind, so that
 * many different callbacks can be stored as one type. The constructor keeps four untyped captured
 * values, first to fourth. Each branch of invoke casts those values, and its own input, to the
 * types that branch expects. Branches cover list measuring and list content, pointer dragging,
 * route registration, permission results, tracker registration, animation frames, streamed dialog
 * responses, screen dismissal, scroll steps, rendering and a capped recent-entries store. Most
 * branches return Unit; kind 5 returns an EmptyDisposeResult and the fallback branch returns null.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.dispatch3

import ai.eltano.ui.component.ListGetter
import ai.eltano.ui.component.Texts
import ai.eltano.ui.detail.SwitchLambda
import ai.eltano.ui.main.composable.ItemContentLambda
import ai.eltano.ui.main.composable.ItemTypeLambda
import ai.eltano.ui.settings.SettingItemType
import ai.eltano.utils.UiUtils
import ai.eltano.websocket.model.CreateDialogV2Response
import ai.eltano.websocket.model.DialogV2Data

import android.content.Context
import android.os.Bundle
import android.widget.Toast

import anim.AnimatedTarget
import anim.AnimationStep
import anim.AnimationSupport
import anim.AnimationValueState
import anim.RepeatingTransition
import anim.TransitionAnimation

import builders.TextAppender

import callbacks.NoArgCallback

import cardactivity.ActivityCard
import cardactivity.ActivityUser
import cardactivity.CardActivityManager
import cardactivity.TrackerRegistration

import ui.text.keyboard.CardSyncState
import cards.EmptyDisposeResult

import codes.CodeMessages

import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.z3_2

import composition.ComposableBlock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import d5.j0_2

import functionscreen.FunctionRouteContent
import functionscreen.FunctionScreenHost

import handles.CloseableHandle

import helpers.CommonHelpers

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

import layout.MeasuredItem

import lazylist.ListContentScope

import listeners.CardChangeListener

import lists.ListBuilders

import logging.AppLog

import navbuilder.RouteBuilders

import navlambdas.RouteLambda

import pointer.PointerChange
import pointer.PointerChanges

import prefkeys.PrefKeys

import prefs.MutablePrefs
import prefs.PrefKey

import recents.RecentStore

import app.cardlist.RecordingViewModel

import routing.RouteController
import routing.RouteDestination
import routing.RouteEntry
import routing.RouteGraphBuilder

import screens.ScreenRenderer

import screenstack.ScreenEntry
import screenstack.ScreenStack

import scroll.FloatChecks
import scroll.ScrollTarget

import scrolldispatch.ScrollDispatcher

import singletons.ListSingletons

import state.MutableState2

import app.navigation.f2_2

import app.scribe.ui.CaseUiState

class CaptureLambda(
    first: Any?,
    second: Any?,
    third: Any?,
    fourth: Any?,
    kind: Int
) : Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke. The values 0 to 14 each have their own branch, and every other
     * value, including negative ones, reaches the recent-store branch.
     */
    @JvmField val kind = kind
    /**
     * The four slots have no fixed type. Passing a value that does not fit the casts for the
     * chosen kind fails with ClassCastException on the first invoke, not at construction.
     */
    @JvmField val first = first
    @JvmField val second = second
    @JvmField val third = third
    @JvmField val fourth = fourth

    /**
     * Builds a kind-0 instance. The arguments are reordered so that items goes to second and
     * counter to third, matching the casts in branch 0, and ignored is dropped.
     */
    constructor(
        sizes: ArrayList<*>?,
        counter: Ref.IntRef,
        items: List<*>,
        ignored: Int,
        listState: OrientedListState
    ) : this(sizes, items, counter, listState, 0)

    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                // The sizes list is nullable: when it is null the sum is still computed but not
                // recorded, while the counter is still advanced.
                val sizes = first as MutableList<Int>?
                val counter = third as Ref.IntRef
                val items = second as List<*>
                val listState = fourth as OrientedListState
                val item = input as MeasuredItem
                val placeables = item.placeables
                // An item with no placeables gives size 0, so a total of 0 is still appended for
                // it.
                val size: Int = placeables?.count() ?: 0
                var total = 0
                // Sums the main-axis extent of each packed size (height in the low bits, width in the high bits)
                for (i in 0 until size) {
                    // For example, with a Vertical orientation and two placeables whose low halves
                    // are 40 and 60, the total appended is 100.
                    val packed: Long = if (listState.orientation == f2_2.Vertical) {
                        (item.placeables?.sizeAt(i) ?: 0L) and 0xFFFFFFFFL
                    } else {
                        (item.placeables?.sizeAt(i) ?: 0L) shr 32
                    }
                    total += packed.toInt()
                }
                sizes?.add(total)
                // Caps the counter at items.size, so extra measure calls after every item has been
                // counted leave it unchanged.
                if (counter.element != items.size) {
                    counter.element++
                }
                return Unit
            }
            1 -> {
                val context = first as Context
                val offset = second as MutableFloatState
                val maxOffset = third as MutableFloatState
                val thresholdReached = fourth as MutableState<Any?>
                val change = input as PointerChange
                // Passes false as the second argument of positionChange; the low 32 bits of the
                // result are then read as float bits, and that float is combined with the current
                // offset below.
                val delta = PointerChanges.positionChange(change, false)
                val current = offset.floatValue
                // The new offset is derived from the sum of that float and the current offset,
                // with the negated and positive maxOffset values as the other two arguments.
                offset.g(c4_2.i(Float.fromBits((delta and 0xFFFFFFFFL).toInt()) + current, -maxOffset.floatValue, maxOffset.floatValue))
                // Haptic feedback fires once per crossing. For example, a move from 65 to 75
                // triggers it and sets the flag; a later move to 80 does nothing; a move back to
                // 50 clears the flag so the next crossing fires again.
                if (offset.floatValue >= 70.0f) {
                    if (!(thresholdReached.getValue() as Boolean)) {
                        UiUtils.performHapticFeedback(context, 6)
                        thresholdReached.setValue(true)
                    }
                } else {
                    thresholdReached.setValue(false)
                }
                // The pointer change is consumed on every move, whether or not the threshold was
                // reached.
                change.consume()
                return Unit
            }
            2 -> {
                val items = first as ArrayList<*>
                val groups = second as Map<*, *>
                val firstAction = third as Function1<*, *>
                val secondAction = fourth as Function1<*, *>
                val scope = input as ListContentScope
                val size = items.size
                // The item count, a content-type lambda and a content lambda are all built from
                // the same items list, so each index resolves consistently across type and
                // content.
                val contentType = ItemTypeLambda(items, 0)
                val content = ItemContentLambda(items, groups, firstAction, secondAction)
                scope.items(size, null, contentType, ComposableBlock(content, true, 802480018))
                return Unit
            }
            3 -> {
                val host = first as FunctionScreenHost
                val controller = second as RouteController
                val firstCallback = third as NoArgCallback
                val secondCallback = fourth as NoArgCallback
                val builder = input as RouteGraphBuilder
                // The first route gets enter and exit transition lambdas and firstCallback; the
                // detail route below gets different lambdas and secondCallback.
                val enterTransition = RouteLambda(17)
                val exitTransition = RouteLambda(20)
                // Both routes share host and controller. The last argument, 0 here and 1 for the
                // detail route, selects which screen the content renders.
                val screenContent = FunctionRouteContent(host, controller, firstCallback, 0)
                RouteBuilders.addRoute(
                    builder,
                    "function_screen",
                    null,
                    null,
                    enterTransition,
                    exitTransition,
                    null,
                    ComposableBlock(screenContent, true, -376062087),
                    206
                )
                // Declares the index argument that fills the {index} placeholder in the detail
                // route pattern.
                val arguments = ListBuilders.of(z3_2.z("index", RouteLambda(21)))
                val detailOptionLambda = RouteLambda(22)
                val detailTransitionLambda = RouteLambda(23)
                val detailContent = FunctionRouteContent(host, controller, secondCallback, 1)
                RouteBuilders.addRoute(
                    builder, "function_detail_screen/{index}", arguments, detailOptionLambda, null, null, detailTransitionLambda,
                    ComposableBlock(detailContent, true, 1044585570), 180
                )
                return Unit
            }
            4 -> {
                val onSelect = first as Function1<Any?, *>
                val context = second as Context
                val message = third as String
                val uiState = fourth as MutableState2
                val permissions = input as Map<*, *>
                // A permission map counts as granted only when every value is true. An empty map
                // leaves is_true set to true, so it is treated as fully granted.
                var is_true = true
                for (item in permissions.values) {
                    if (!(item as Boolean)) {
                        is_true = false
                        break
                    }
                }
                if (is_true) {
                    // When the scribe is already enabled, a grant does nothing: onSelect is called
                    // only to turn it on.
                    if (!(uiState.getValue() as CaseUiState).scribeEnabled) {
                        onSelect.invoke(SettingItemType.ELTANO_SCRIBE)
                    }
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            5 -> {
                val syncState = first as CardSyncState
                val cardActivityManager = second as CardActivityManager
                val userId = third as ActivityUser
                val cardId = fourth as ActivityCard
                val effectScope = input as j0_2
                // When the sync state is not ready, nothing is registered, but a dispose result is
                // still returned.
                if (syncState.isReady()) {
                    val config = syncState.config
                    val primary = syncState.primaryState
                    val secondary = syncState.secondaryState
                    // The ref is created empty and handed to the listener before the registration
                    // exists. It is filled just after registration, so the listener can reach its
                    // own registration once events arrive.
                    val objectRef = Ref.ObjectRef<Any?>()
                    val c0Listener = CardChangeListener(config, primary, objectRef, 12)
                    val tracker = cardActivityManager.tracker
                    tracker.register(userId, cardId, c0Listener, secondary)
                    val registration = TrackerRegistration(cardActivityManager, tracker)
                    // The same registration is stored in three places: the manager's current
                    // registration, the ref and the sync state.
                    cardActivityManager.currentRegistration.set(registration)
                    objectRef.element = registration
                    syncState.registration = registration
                }
                return EmptyDisposeResult()
            }
            6 -> {
                val target = first as AnimatedTarget
                val valueState = second as AnimationValueState
                val onUpdate = third as Function1<AnimatedTarget, *>?
                val clampedRef = fourth as Ref.BooleanRef
                val step = input as AnimationStep
                // Updates the target's state from this step before clamping, so the clamp works on
                // the latest animated value.
                AnimationSupport.updateState(step, target.state)
                val current = step.currentValue
                val newCheckedValue = AnimatedTarget.clampValue(target, current.getValue())
                // When clampValue changes the value, for instance turning 120 into 100, the
                // clamped value is written to both states, the listener is told, the step is
                // cancelled and clampedRef reports that the bound stopped the animation.
                if (newCheckedValue != current.getValue()) {
                    target.state.valueState.setValue(newCheckedValue)
                    valueState.valueState.setValue(newCheckedValue)
                    if (onUpdate != null) {
                        onUpdate.invoke(target)
                    }
                    step.cancel()
                    clampedRef.element = true
                } else {
                    // When the value is already within bounds the animation keeps running; only
                    // the listener is notified.
                    if (onUpdate != null) {
                        onUpdate.invoke(target)
                    }
                }
                return Unit
            }
            7 -> {
                val playTimeOverride = first as MutableState<Any?>
                val transition = second as RepeatingTransition
                val scaleRef = third as Ref.FloatRef
                val scope = fourth as CoroutineScope
                val frameTimeNanos = input as Long
                val overrideState = playTimeOverride.getValue() as MutableState2?
                val playTime = if (overrideState != null) (overrideState.getValue() as Number).toLong() else frameTimeNanos
                val startTime = transition.startTimeNanos
                val animations = transition.animations
                // Restart timing when the transition is new or the duration scale changed
                if (startTime == Long.MIN_VALUE || scaleRef.element != AnimationSupport.durationScale(scope.coroutineContext)) {
                    transition.startTimeNanos = frameTimeNanos
                    val content = animations.content
                    val size = animations.size
                    for (i in 0 until size) {
                        (content[i] as TransitionAnimation).needsStartTime = true
                    }
                    // Stores the current scale so that the next frame only restarts if the scale
                    // changes again.
                    scaleRef.element = AnimationSupport.durationScale(scope.coroutineContext)
                }
                val scale = scaleRef.element
                if (scale == 0.0f) {
                    // Animations are disabled: jump straight to the target values
                    val content = animations.content
                    val size = animations.size
                    for (i in 0 until size) {
                        val animation = content[i] as TransitionAnimation
                        val target = animation.animation.targetValue
                        animation.valueState.setValue(target)
                        // Each animation is flagged for a new start offset, so if the scale later
                        // becomes non-zero, its timing restarts from that frame. The running state
                        // is not updated in this branch.
                        animation.needsStartTime = true
                    }
                } else {
                    // Play time is divided by the scale. For example, start 1_000_000_000 ns, play
                    // time 1_500_000_000 ns and scale 2 give 250_000_000 ns.
                    val playTimeNanos = ((playTime - transition.startTimeNanos) / scale).toLong()
                    val content = animations.content
                    val size = animations.size
                    var allFinished = true
                    for (i in 0 until size) {
                        val animation = content[i] as TransitionAnimation
                        if (!animation.isFinished) {
                            animation.owner.pendingState.setValue(false)
                            // An animation's offset is taken on its first frame after a restart,
                            // so elapsed time for that animation starts at zero from that frame.
                            if (animation.needsStartTime) {
                                animation.needsStartTime = false
                                animation.startOffsetNanos = playTimeNanos
                            }
                            val elapsed = playTimeNanos - animation.startOffsetNanos
                            val value = animation.animation.valueAtNanos(elapsed)
                            animation.valueState.setValue(value)
                            // Finished animations are skipped on later frames and keep their last
                            // value.
                            animation.isFinished = animation.animation.isFinishedAtNanos(elapsed)
                        }
                        if (!animation.isFinished) {
                            allFinished = false
                        }
                    }
                    // With no animations, allFinished stays true and the transition is reported as
                    // not running.
                    transition.isRunningState.setValue(!allFinished)
                }
                return Unit
            }
            8 -> {
                val deferred = first as CompletableDeferred<CreateDialogV2Response?>
                val threadIdRef = second as Ref.ObjectRef<String?>
                val snapshotIdRef = third as Ref.ObjectRef<String?>
                val onData = fourth as Function1<DialogV2Data, *>?
                var response = input as CreateDialogV2Response?
                if (response != null) {
                    // A response without data counts as an immediate final error unless its code
                    // is 2000. A data-less 2000 response instead falls through to the branch
                    // below, where it is logged as an intermediate response and never completes
                    // the request.
                    if (response.data == null && response.code != 2000) {
                        AppLog.tree.debug(
                            CodeMessages.format(
                                response.code,
                                "DialogV2Service - error response without data, completing: code=", ", msg=",
                                response.msg
                            )
                        )
                        // The isCompleted guard makes only the first completing response count;
                        // later responses are still logged and forwarded but cannot change the
                        // result.
                        if (!deferred.isCompleted) {
                            deferred.complete(response)
                        }
                    } else {
                        val threadId = response.data?.threadId
                        val snapshotId = response.data?.snapshotId
                        val tree = AppLog.tree
                        val seq = response.data?.seq
                        val action = response.data?.action
                        tree.debug(
                            TextAppender.appendAll(
                                StringBuilder("DialogV2Service - \u6536\u5230\u54cd\u5e94\u6570\u636e: seq=")
                                    .append(seq).append(", action=").append(action).append(", threadId="), threadId,
                                ", snapshotId=", snapshotId
                            )
                        )
                        // The refs keep the last non-null ids seen across all responses of this
                        // request, so an id sent early survives responses that omit it.
                        if (threadId != null) {
                            threadIdRef.element = threadId
                            tree.debug("DialogV2Service - \u63d0\u53d6\u5230 threadId: " + threadId)
                        } else {
                            tree.debug("DialogV2Service - threadId \u4e3a null")
                        }
                        if (snapshotId != null) {
                            snapshotIdRef.element = snapshotId
                            tree.debug("DialogV2Service - \u63d0\u53d6\u5230 snapshotId: " + snapshotId)
                        } else {
                            tree.debug("DialogV2Service - snapshotId \u4e3a null")
                        }
                        val data = response.data
                        // onData is called for every response that has data, both intermediate and
                        // final ones.
                        if (data != null && onData != null) {
                            onData.invoke(data)
                        }
                        // The request is finished on final=true, or in compatibility mode on a status with signal=end
                        var isFinal = false
                        // Three outcomes are possible. final=true completes the request. When
                        // final is absent and the action is status, any entry with signal end
                        // completes it. Otherwise the response is intermediate; done=true is only
                        // logged. An explicit final=false never takes the status path.
                        if (response.data?.finall != true) {
                            if (response.data?.finall == null && response.data?.action == "status") {
                                val statusList = response.data?.payload?.statusList
                                var hasEnd = false
                                if (statusList != null) {
                                    for (item in statusList) {
                                        if (item.signal == "end") {
                                            hasEnd = true
                                            break
                                        }
                                    }
                                }
                                if (hasEnd) {
                                    AppLog.tree.debug(
                                        "\u6536\u5230\u6700\u7ec8\u54cd\u5e94\uff08\u517c\u5bb9\u6a21\u5f0f\uff09\uff0caction=status, signal=end, threadId=" +
                                            threadIdRef.element + ", snapshotId=" + snapshotIdRef.element
                                    )
                                }
                                isFinal = hasEnd
                            } else if (response.data?.payload?.done == true) {
                                tree.debug("\u6536\u5230\u6587\u672c\u6d41\u7ed3\u675f\u6807\u8bb0\uff08done=true\uff09\uff0c\u4f46\u7ee7\u7eed\u7b49\u5f85\u6700\u7ec8\u54cd\u5e94...")
                            } else {
                                val currentSeq = response.data?.seq
                                val currentAction = response.data?.action
                                tree.debug(
                                    "\u6536\u5230\u4e2d\u95f4\u54cd\u5e94\uff0cseq=" + currentSeq + ", action=" +
                                        currentAction + "\uff0c\u7ee7\u7eed\u7b49\u5f85..."
                                )
                            }
                        } else {
                            tree.debug(
                                "\u6536\u5230\u6700\u7ec8\u54cd\u5e94\uff0cfinal=true, threadId=" + threadIdRef.element +
                                    ", snapshotId=" + snapshotIdRef.element
                            )
                            isFinal = true
                        }
                        if (isFinal && !deferred.isCompleted) {
                            // For example, if an earlier response carried threadId t1 and the
                            // final one has none, the completed response carries t1. Ids in the
                            // ref take precedence over those in the final data.
                            if (threadIdRef.element != null || snapshotIdRef.element != null) {
                                val currentData = response.data
                                val mergedData = if (currentData != null) {
                                    currentData.copy(
                                        threadId = threadIdRef.element ?: response.data!!.threadId,
                                        snapshotId = snapshotIdRef.element ?: response.data!!.snapshotId
                                    )
                                } else {
                                    null
                                }
                                // A final response without data keeps null data even after the
                                // copy.
                                response = response.copy(data = mergedData)
                            }
                            deferred.complete(response)
                        }
                    }
                } else if (!deferred.isCompleted) {
                    AppLog.tree.warn("\u6536\u5230 null \u54cd\u5e94\uff0c\u5b8c\u6210\u8bf7\u6c42")
                    deferred.complete(null)
                }
                return Unit
            }
            9 -> {
                val onDismiss = first as NoArgCallback
                val shouldClose = second as NoArgCallback?
                val stack = third as ScreenStack
                val entry = fourth as ScreenEntry
                val handle = input as CloseableHandle
                // onDismiss runs first in all cases. shouldClose only decides whether the handle
                // is closed; the entry is removed from the stack either way.
                onDismiss.invoke()
                if (shouldClose == null || shouldClose.invoke() as Boolean) {
                    handle.close()
                }
                stack.remove(entry)
                return Unit
            }
            10 -> {
                val consumedRef = first as Ref.FloatRef
                val dispatcher = second as ScrollDispatcher
                val scrollTarget = third as ScrollTarget
                val onScrolled = fourth as SwitchLambda
                val step = input as AnimationStep
                // The step value is the total distance so far, so subtracting the consumed amount
                // gives this frame's delta. For example, consumed 100 and value 130 give 30.
                val delta = (step.currentValue.getValue() as Number).toFloat() - consumedRef.element
                if (!FloatChecks.isZero(delta)) {
                    // Stop when the dispatcher could not consume the whole delta
                    if (!FloatChecks.isZero(delta - dispatcher.dispatchScroll(scrollTarget, delta))) {
                        step.cancel()
                        return Unit
                    }
                    consumedRef.element += delta
                }
                // The callback sees the running total and can stop the animation early by
                // returning true. It is also called when this frame's delta was zero.
                if (onScrolled.invoke(consumedRef.element) as Boolean) {
                    step.cancel()
                }
                return Unit
            }
            11 -> {
                val items = first as List<*>
                val onItem = second as Function1<*, *>
                val firstState = third as MutableState<Any?>
                val secondState = fourth as MutableState<Any?>
                val scope = input as ListContentScope
                // The items are placed between the first header and the first footer, so the
                // section is header, then items, then footer, in that order.
                ListContentScope.addItem(scope, null, ListSingletons.firstHeader, 3)
                val size = items.size
                // Uses a ListGetter for content types and content variant 2, where branch 12 uses
                // ItemTypeLambda and variant 3 with the second header and footer.
                val contentType = ListGetter(items, 10)
                val content = ItemContentLambda(items, onItem, firstState, secondState, 2)
                scope.items(size, null, contentType, ComposableBlock(content, true, 802480018))
                ListContentScope.addItem(scope, null, ListSingletons.firstFooter, 3)
                return Unit
            }
            12 -> {
                val items = first as ArrayList<*>
                val onItem = second as Function1<*, *>
                val firstState = third as MutableState<Any?>
                val secondState = fourth as MutableState<Any?>
                val scope = input as ListContentScope
                ListContentScope.addItem(scope, null, ListSingletons.secondHeader, 3)
                val size = items.size
                val contentType = ItemTypeLambda(items, 2)
                val content = ItemContentLambda(items, onItem, firstState, secondState, 3)
                scope.items(size, null, contentType, ComposableBlock(content, true, 802480018))
                ListContentScope.addItem(scope, null, ListSingletons.secondFooter, 3)
                return Unit
            }
            13 -> {
                val handled = first as Ref.BooleanRef
                val renderer = second as ScreenRenderer
                val destination = third as RouteDestination
                val arguments = fourth as Bundle?
                val entry = input as RouteEntry
                // The handled flag is set before rendering, so it is already true even if the
                // render call throws.
                handled.element = true
                renderer.render(destination, arguments, entry, emptyList<Any?>())
                return Unit
            }
            14 -> {
                val viewModel = first as RecordingViewModel
                val pendingAction = second as MutableState<Any?>
                val entryModeState = third as MutableState<Any?>
                val showDeniedState = fourth as MutableState<Any?>
                val permissions = input as Map<String, Boolean>
                // As in branch 4, an empty result map counts as fully granted, and the pending
                // action runs.
                var allGranted = true
                for (entry in permissions.entries) {
                    if (!entry.value) {
                        allGranted = false
                        break
                    }
                }
                // Collects only the refused permissions, keeping their original order, so the log
                // lists exactly what was denied.
                val denied = LinkedHashMap<String, Boolean>()
                for (entry in permissions.entries) {
                    if (!entry.value) {
                        denied.put(entry.key, entry.value)
                    }
                }
                val deniedKeys = denied.keys
                if (allGranted) {
                    AppLog.tree.debug("录音权限已授予")
                    val action = pendingAction.getValue() as NoArgCallback?
                    if (action != null) {
                        action.invoke()
                    }
                    // The pending action and entry mode are cleared after every result, granted or
                    // not, so a stale action cannot run on a later result.
                    pendingAction.setValue(null)
                    entryModeState.setValue(null)
                } else {
                    AppLog.tree.error(Texts.concat("录音权限被拒绝: ", deniedKeys.joinToString()))
                    val deniedPermissions: Collection<String> = deniedKeys
                    // When no entry mode was recorded, the report uses listen_together as the
                    // mode.
                    val mode = (entryModeState.getValue() as String?) ?: "listen_together"
                    val tracker = viewModel.spanTracker
                    if (!deniedPermissions.isEmpty()) {
                        val entryModePair = Pair("entry_mode", mode)
                        // Names are sorted before joining, so the same set of denials always gives
                        // the same attribute text.
                        val permissionNames = deniedPermissions.sorted().joinToString(",")
                        val attributes = arrayOf(entryModePair, Pair("permission_name", permissionNames), Pair("source", "app"))
                        val spanId = tracker.start("recording.permission_denied", mapOf(*attributes)).id
                        try {
                            viewModel.errorReporter.captureBusinessError(
                                CommonHelpers.permissionError(
                                    spanId,
                                    deniedPermissions.sorted().joinToString(","), mode,
                                    "unknown"
                                )
                            )
                        } finally {
                            // The span is finished in finally, so it closes even when capturing
                            // the business error throws.
                            tracker.finish(spanId)
                        }
                    }
                    // Sets the denied state to true for any refusal, whether or not a report was
                    // sent.
                    showDeniedState.setValue(true)
                    pendingAction.setValue(null)
                    entryModeState.setValue(null)
                }
                return Unit
            }
            else -> {
                val store = first as RecentStore
                val entryName = second as String
                val keyName = third as String
                val setKey = fourth as PrefKey
                val prefs = input as MutablePrefs
                val zero: Long = 0L
                // Re-adding the most recent entry does not change the count. It only moves the
                // entry to setKey, and only when it is currently stored under a different key
                // name.
                if ((CommonHelpers.readOrDefault(prefs, RecentStore.LAST_KEY, "") as String) == entryName) {
                    val existingKey = store.findKey(prefs, entryName)
                    if (existingKey != null && existingKey.name != keyName) {
                        synchronized(store) {
                            store.removeKey(prefs, entryName)
                            // Adds to a new HashSet built from the stored set and writes that
                            // back, instead of changing the set read from prefs.
                            val updated = HashSet<Any?>(CommonHelpers.readOrDefault(prefs, setKey, HashSet<Any?>()) as Collection<*>)
                            updated.add(entryName)
                            prefs.putSet(setKey, updated)
                        }
                    }
                } else {
                    val countKey = RecentStore.COUNT_KEY
                    var count = CommonHelpers.readOrDefault(prefs, countKey, zero) as Long
                    // At the limit, evict the smallest stored value across all string sets
                    if (count + 1L == 30L) {
                        synchronized(store) {
                            // The count is read again inside the lock, and this value, not the one
                            // read before locking, is decremented.
                            val storedCount = CommonHelpers.readOrDefault(prefs, countKey, zero) as Long
                            var evictKeyName = ""
                            var oldestSet: Set<*> = HashSet<Any?>()
                            var oldestValue: String? = null
                            // Scans every set-valued preference for the smallest string by
                            // compareTo. The first smallest found wins, because equal later
                            // candidates are skipped.
                            for (entry in prefs.asMap().entries) {
                                if (entry.value is Set<*>) {
                                    val value = entry.value as Set<String>
                                    for (candidate in value) {
                                        if (oldestValue != null && oldestValue.compareTo(candidate) <= 0) {
                                            continue
                                        }
                                        evictKeyName = (entry.key as PrefKey).name
                                        oldestValue = candidate
                                        oldestSet = value
                                    }
                                }
                            }
                            val remaining = HashSet<Any?>(oldestSet)
                            remaining.remove(oldestValue)
                            // Writes the reduced set back under a string-set key built from the
                            // name of the key where the smallest value was found.
                            prefs.putSet(PrefKeys.stringSetKey(evictKeyName), remaining)
                            val updatedCountKey = RecentStore.COUNT_KEY
                            count = storedCount - 1L
                            prefs.put(updatedCountKey, count)
                        }
                    }
                    val updated = HashSet<Any?>(CommonHelpers.readOrDefault(prefs, setKey, HashSet<Any?>()) as Collection<*>)
                    updated.add(entryName)
                    prefs.putSet(setKey, updated)
                    // The count, the set and the last-entry marker are updated together on every
                    // new entry, so the next call with the same name takes the re-add path above.
                    prefs.put(RecentStore.COUNT_KEY, count + 1L)
                    prefs.put(RecentStore.LAST_KEY, entryName)
                }
                // This branch alone returns null rather than Unit.
                return null
            }
        }
    }
}
