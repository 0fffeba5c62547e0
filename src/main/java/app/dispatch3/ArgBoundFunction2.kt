/*
 * Gathers thirty unrelated two-argument bodies behind one BinaryFunction and picks one by kind on
 * each invoke. Each body casts the captured value and both arguments to the types it expects. The
 * work spans grid column sizing and alignment offsets, Compose content emission, snapshot change
 * delivery to a recomposer or a channel, pointer drag handling, clipboard paste, and tab
 * reordering with persistence. kind is fixed at construction, so an instance always runs the same
 * body. Branches that do not return a value fall through to the final Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.dispatch3

import androidx.compose.ui.Modifier
import ai.eltano.R
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.service.MainService
import android.app.RemoteAction
import android.content.Intent
import android.graphics.RectF
import android.view.textclassifier.TextClassification
import changes.ObserverTracker
import changes.PackedSetView
import clipboard.Holder8
import app.dispatch6.CollectionUtils
import app.dispatch6.CollectionUtils2
import app.dispatch6.SwitchInvoker
import theme.ButtonColors
import theme.TextStyles
import com.google.android.gms.internal.measurement.z3_2
import coroutines.ContextElement
import app.cardlist.DiscussViewModel
import app.cardlist.TabPage
import feedback.Toaster
import functions.BinaryFunction
import geometry.Distance
import graphics.BlockCollapser
import graphics.ColorUtils
import input.Holder7
import input.Notifier
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt
import kotlinx.coroutines.future.FutureKt
import kotlinx.coroutines.launch
import layout.Alignment
import layouts.GridSizes
import app.support.ModalBottomSheet
import lists.ListFactory
import logging.AppLogger
import androidx.compose.material3.ColorScheme
import ui.sheet.state.IconButtonHost
import material.IconComposables
import material.TextComposables
import motion.Holder9
import motion.Job3
import panels.Holder2
import pointer.PointerChange
import resources.StringResources
import runtime.ComposeHelper
import androidx.compose.runtime.Composer
import runtime.DismissState
import runtime.ObserverHolder
import runtime.PendingScope
import runtime.Recomposer
import runtime.RecomposerState
import runtime.RuntimeErrors
import androidx.compose.runtime.ScopeUpdateScope
import scatter.Holder
import captions.Holder4
import sections.Holder5
import app.ui.Provider2
import snapshot.Holder6
import snapshot.TrackedState
import app.util.MmkvManager
import state.SharedState
import ui.Alignment2
import ui.Arrangement
import ui.HorizontalAlignment
import ui.Modifiers
import units.Constraints
import units.Constraints2
import androidx.compose.ui.unit.Density
import units.LayoutDirection
import units.PackedOffset
import widgets.Collector2
import widgets.Holder3
import widgets.Widgets

/**
 * Holds the captured value and the kind; the unchecked casts inside invoke rely on each kind being
 * paired with matching captured and argument types.
 */
@Suppress("UNCHECKED_CAST")
class ArgBoundFunction2(
    val captured: Any?,
    val kind: Int
) : BinaryFunction {

    /**
     * spec is not stored; the arrangement becomes the captured value with kind 0, so the instance
     * sizes grid columns.
     */
    constructor(spec: ColumnSpec, arrangement: Alignment) : this(arrangement, 0)

    /**
     * The middle int is dropped; only captured and kind are kept.
     */
    constructor(captured: Any?, ignored: Int, kind: Int) : this(captured, kind)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val horizontal = captured as Alignment
                val density = p1 as Density
                val input = p2 as Constraints
                // An unbounded width is only reported; sizing still proceeds with that width.
                if (Constraints.maxWidth(input.packed) == Int.MAX_VALUE) {
                    AppLogger.report("LazyVerticalGrid's width should be bound by parent.")
                }
                val spacing = density.roundToPx(horizontal.spacing())
                // Three columns leave two gaps. For example, maxWidth 102 and spacing 5 give 92
                // available, 30 per column with 2 left over, so sizes are [31, 31, 30]: the first
                // leftover columns each take one extra pixel.
                val available = Constraints.maxWidth(input.packed) - spacing * 2
                val base = available / 3
                val leftover = available % 3
                val sizes = IntArray(3) { base + if (it < leftover) 1 else 0 }.let { CollectionUtils.toIntArray(it.toList()) }
                val positions = IntArray(sizes.size)
                // arrange fills positions with each column's offset within the full max width,
                // laid out left to right.
                horizontal.arrange(density, Constraints.maxWidth(input.packed), sizes, LayoutDirection.Ltr, positions)
                return GridSizes(1, sizes, positions)
            }
            1 -> {
                val service = captured as MainService
                val success = p1 as Boolean
                val message = p2 as String
                // Broadcasts the upload outcome to receivers of this action, carrying the success
                // flag and message as extras.
                val intent = Intent("ai.eltano.UPLOAD_RESULT").apply {
                    putExtra("success", success)
                    putExtra("message", message)
                }
                service.sendBroadcast(intent)
            }
            2 -> {
                val colors = captured as ButtonColors
                val composer = p1 as Composer
                val changed = p2 as Int
                // The icon is emitted only when shouldExecute agrees for these changed bits;
                // otherwise the group is skipped so the composer stays aligned.
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    val icon = z3_2.u()
                    // The tint is the button's content color at half alpha, and the icon is sized
                    // by b_2.m with 20.
                    val tint = ColorUtils.withAlpha(colors.contentColor, 0.5f)
                    IconComposables.Icon(icon, "Retry", androidx.compose.foundation.layout.b_2.m(Modifiers.empty, 20), tint, composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val modifier = captured as Modifier
                val current = p1 as RectF
                val outer = p2 as RectF
                val toRect = BlockCollapser.toRect(current)
                val toOuter = BlockCollapser.toRect(outer)
                // Kind 5 tests whether the two rectangles overlap; every other kind tests whether
                // the outer rectangle contains the current one's center.
                return when (modifier.kind) {
                    5 -> toRect.overlaps(toOuter)
                    else -> toOuter.contains(toRect.center())
                }
            }
            4 -> {
                val screenshot = captured as io.sentry.android.replay.screenshot.d_2
                // The three type checks run independently, so an argument implementing several of
                // these types is handled by each matching step.
                if (p2 is ObserverHolder) {
                    val output = p2 as ObserverHolder
                    // The holder is created and stored on first use, so later observers join the
                    // same holder.
                    var observers = screenshot.h as Holder?
                    if (observers == null) {
                        observers = Holder()
                        screenshot.h = observers
                    }
                    observers.add(output)
                    (screenshot.f as ObserverTracker).track(output)
                }
                if (p2 is ScopeUpdateScope) {
                    screenshot.h(p2 as ScopeUpdateScope)
                }
                if (p2 is PendingScope) {
                    (p2 as PendingScope).dispose()
                }
            }
            5 -> {
                val recomposer = captured as Recomposer
                val changedSet = p1 as Set<*>
                var continuation: CancellableContinuation<Unit>? = null
                // Changes are collected under the recomposer's lock, while the continuation is
                // resumed only after the lock is released.
                synchronized(recomposer.stateLock) {
                    // Below Idle the changed set is dropped and nothing is resumed.
                    if ((recomposer.state.value as RecomposerState) >= RecomposerState.Idle) {
                        val invalidations = recomposer.snapshotInvalidations
                        if (changedSet is PackedSetView) {
                            val backing = changedSet.backing
                            val elements = backing.elements
                            val metadata = backing.metadata
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                // Walk the occupied slots of the packed set, eight per metadata word.
                                var i = 0
                                while (true) {
                                    var slot = metadata[i]
                                    if ((slot.inv() shl 7) and slot and -9187201950435737472L != -9187201950435737472L) {
                                        // Gives 8 for every word before the last and 7 on the last
                                        // word, because (i - lastIndex).inv() is negative only
                                        // when i equals lastIndex.
                                        val count = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until count) {
                                            // Only slots whose low byte is below 128 hold an
                                            // element, which sits at index i * 8 + j in elements.
                                            if ((slot and 0xffL) < 128L) {
                                                val element = elements[(i shl 3) + j]
                                                // A TrackedState counts only if isReadIn(1) holds;
                                                // any other element is always added.
                                                if (element !is TrackedState || element.isReadIn(1)) {
                                                    invalidations.addElement(element)
                                                }
                                            }
                                            slot = slot shr 8
                                        }
                                        // A short count means the last word was just processed, so
                                        // the walk ends.
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    if (i == lastIndex) {
                                        break
                                    }
                                    i++
                                }
                            }
                        } else {
                            for (element in changedSet) {
                                if (element is TrackedState && !element.isReadIn(1)) {
                                    continue
                                }
                                invalidations.addElement(element)
                            }
                        }
                        // deriveStateLocked may hand back a continuation that should be resumed
                        // now that invalidations exist.
                        continuation = recomposer.deriveStateLocked()
                    }
                }
                continuation?.resumeWith(Result.success(Unit))
            }
            6 -> {
                // Sends the whole set at most once, on the first element that is not a
                // TrackedState or is read in 4; trySend's result is ignored.
                val channel = captured as Channel<Any?>
                val set = p1 as Set<*>
                if (set is PackedSetView) {
                    val backing = set.backing
                    val elements = backing.elements
                    val metadata = backing.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            if ((slot.inv() shl 7) and slot and -9187201950435737472L != -9187201950435737472L) {
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        val element = elements[(i shl 3) + j]
                                        if (element !is TrackedState || element.isReadIn(4)) {
                                            // Returning right after the send stops the walk, so a
                                            // set with many relevant elements is sent once.
                                            channel.trySend(set)
                                            return Unit
                                        }
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                    return Unit
                }
                // An empty set sends nothing.
                if (set.isEmpty()) return Unit
                for (element in set) {
                    if (element is TrackedState && !element.isReadIn(4)) {
                        continue
                    }
                    channel.trySend(set)
                    return Unit
                }
            }
            7 -> {
                val chars = captured as CharArray
                val sequence = p1 as CharSequence
                val startIndex = p2 as Int
                // Case-sensitive search from startIndex. Chars [',', ';'] over "a,b" from 0 give
                // (1, 1); no match gives null. The second value is always 1, the length of the
                // single matched char.
                val result = sequence.indexOfAny(chars, startIndex, false)
                return if (result >= 0) Pair(result, 1) else null
            }
            8 -> {
                val holder = captured as Holder2
                val composer = p1 as Composer
                // The changed flags come from updateChangedFlags(1) rather than from p2, which is
                // ignored.
                Widgets.Content(holder, composer, ComposeHelper.updateChangedFlags(1))
            }
            9 -> {
                val holder = captured as Collector2
                val delta = p2 as Distance
                // The packed distance is passed whole; p1 is unused.
                holder.dragBy(delta.packed)
            }
            10 -> {
                val holder = captured as Holder3
                val composer = p1 as Composer
                holder.Content(ComposeHelper.updateChangedFlags(1), composer)
            }
            11 -> {
                val colors = captured as ColorScheme
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Draws the icon button content with the body text style when shouldExecute
                    // allows, and otherwise skips the group.
                    IconButtonHost.Content(colors, null, TextStyles.body, composer, 390)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            12 -> {
                val collector = captured as SafeCollector<*>
                val value = p1 as Int
                val element = p2 as ContextElement
                // Forwards the collector, the count and the context element unchanged, and returns
                // that call's result.
                return SafeCollector_commonKt.a(collector, value, element)
            }
            13 -> {
                val deferred = captured as CompletableDeferred<Any?>
                val throwable = p2 as Throwable?
                return FutureKt.c(deferred, p1, throwable)
            }
            14 -> {
                val holder = captured as Holder4
                val composer = p1 as Composer
                // The read sits inside a replace group with a fixed key, so the group structure is
                // the same on every composition.
                composer.startReplaceGroup(666084174)
                val text = holder.text
                composer.endReplaceGroup()
                return text
            }
            15 -> {
                val classification = captured as TextClassification
                val composer = p1 as Composer
                composer.startReplaceGroup(950061013)
                // A null label becomes the string "null", since toString on a nullable
                // CharSequence does not throw.
                val text = (classification.label as CharSequence?).toString()
                composer.endReplaceGroup()
                return text
            }
            16 -> {
                val remoteAction = captured as RemoteAction
                val composer = p1 as Composer
                composer.startReplaceGroup(-1376593684)
                // Returns the action title as plain text, read inside its own replace group.
                val text = remoteAction.title.toString()
                composer.endReplaceGroup()
                return text
            }
            17 -> {
                val holder = captured as Holder5
                val composer = p1 as Composer
                // Same pattern as kind 10: updated changed flags are passed and p2 is ignored.
                holder.Content(ComposeHelper.updateChangedFlags(1), composer)
            }
            18 -> {
                val holder = captured as Holder6
                val scopes = p1 as Set<*>
                // pending holds null, a single Set of scopes, or a List of sets when several
                // notifications pile up before draining.
                val pending = holder.pendingChanges
                while (true) {
                    val old = pending.get()
                    // Merging: null becomes the new set, a set A becomes [A, scopes], and a list
                    // [A, B] becomes [A, B, scopes].
                    val next: Collection<*> = when (old) {
                        null -> scopes
                        is Set<*> -> ListFactory.listOfAll(arrayOf(old, scopes))
                        is List<*> -> CollectionUtils.plus(old, ListFactory.listOfOne(scopes))
                        else -> {
                            RuntimeErrors.fail("Unexpected notification")
                            throw NoWhenBranchMatchedException()
                        }
                    }
                    // The compare-and-set is retried while pending still holds old; once another
                    // thread changes it, the outer loop recomputes next from the new value.
                    do {
                        if (pending.compareAndSet(old, next)) {
                            // Only after the change is published does a successful drain schedule
                            // SwitchInvoker(holder, 20) on the change executor.
                            if (holder.drainChanges()) {
                                holder.onChangedExecutor.invoke(SwitchInvoker(holder, 20))
                            }
                            return Unit
                        }
                    } while (pending.get() === old)
                }
            }
            19 -> {
                val holder = captured as Holder7
                val payload = p1 as Holder8
                // The holder is prepared and its toolbar hidden before the clip is read.
                holder.prepare()
                holder.toolbar.hide()
                val clip = payload.clipData
                val itemCount = clip.itemCount
                var hasText = false
                // hasText becomes true if any clip item carries text.
                for (i in 0 until itemCount) {
                    hasText = hasText || clip.getItemAt(i).text != null
                }
                var clipText: String? = null
                if (hasText) {
                    // Join the text items of the clip, one per line.
                    val builder = StringBuilder()
                    val textCount = clip.itemCount
                    var appended = false
                    // Items "a", none and "b" join to "a\nb", with a newline only between texts
                    // that exist.
                    for (i in 0 until textCount) {
                        val text = clip.getItemAt(i).text
                        if (text != null) {
                            if (appended) {
                                builder.append("\n")
                            }
                            builder.append(text)
                            appended = true
                        }
                    }
                    clipText = builder.toString()
                }
                // The toast shows even when the clip has no text, but delivery happens only when
                // text was joined; the result is always true.
                Toaster.show(holder)
                if (clipText != null) {
                    Notifier.deliver(holder.target, clipText, false, 14)
                }
                return true
            }
            20 -> {
                val holder = captured as SpeakerListItem
                val composer = p1 as Composer
                val changed = p2 as Int
                if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                } else  {
                    TextComposables.Text(StringResources.stringResource(R.string.participants_delete_participant_alert_message, arrayOf<Any?>(holder.name), composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 262142)
                }
            }
            21 -> {
                val state = captured as DismissState
                val dismissTo = p1 as PointerChange
                val delta = p2 as Distance
                dismissTo.consume()
                // The low 32 bits of the packed delta are read as float bits and added to the
                // current offset, so offset 5 with a delta of 10f moves to 15.
                state.moveTo(state.currentOffset() + java.lang.Float.intBitsToFloat((delta.packed and 4294967295L).toInt()))
            }
            22 -> {
                val slot = captured as Ref.FloatRef
                val touchSlop = p1 as PointerChange
                val value = p2 as Float
                touchSlop.consume()
                // The change is consumed first, then the float is stored in the shared ref for the
                // caller to read.
                slot.element = value
            }
            23 -> {
                val holder = captured as Holder9
                val startVelocity = p1 as Float
                val endVelocity = p2 as Float
                // Launches the settling job with both velocities in the holder's scope and returns
                // true without waiting for it.
                holder.scope().launch(block = Job3(holder, startVelocity, endVelocity, null))
                return true
            }
            24 -> {
                val holder = captured as Ref.LongRef
                val changeTo = p1 as PointerChange
                val distance = p2 as Distance
                changeTo.consume()
                // Keeps the whole packed distance in the ref after consuming the change.
                holder.element = distance.packed
            }
            25 -> {
                val holder = captured as Provider2
                val composer = p1 as Composer
                ModalBottomSheet.Content(holder, composer, ComposeHelper.updateChangedFlags(1))
            }
            26 -> {
                val holder = captured as DiscussViewModel
                val fromIndex = p1 as Int
                val toIndex = p2 as Int
                val mutableTabs = holder.tabs
                val updated = CollectionUtils.toMutableList(mutableTabs.value as Collection<*>)
                // Both indices must be in range, or the tabs stay unchanged and nothing is saved.
                // Moving 0 to 2 in [A, B, C] gives [B, C, A], and the keys are saved joined by
                // commas under "tab_order".
                if (fromIndex in 0..<updated.size && toIndex in 0..<updated.size) {
                    val moved = updated.removeAt(fromIndex) as TabPage
                    updated.add(toIndex, moved)
                    mutableTabs.value = updated
                    try {
                        val tabs = mutableTabs.value as Iterable<TabPage>
                        // Capacity comes from collectionSizeOrDefault with 10 as the fallback.
                        val orderedKeys = ArrayList<Any?>(CollectionUtils2.collectionSizeOrDefault(10, tabs))
                        for (tab in tabs) {
                            orderedKeys.add(tab.key)
                        }
                        val saveString = CollectionUtils.joinToString(orderedKeys, ",", null, null, null, 62)
                        MmkvManager.instance.putString("tab_order", saveString)
                        SharedState.tree.debug("Tab顺序已保存: $saveString")
                    } catch (e: Exception) {
                        SharedState.tree.error(e, "保存Tab顺序失败")
                    }
                }
            }
            27 -> {
                val horizontal = captured as Alignment2
                val seed = p1 as Constraints2
                val direction = p2 as LayoutDirection
                // The width is taken from the high 32 bits of the seed; the aligned x goes back
                // into the high half with y zero.
                val x = horizontal.align(0, (seed.packed shr 32).toInt(), direction)
                return PackedOffset((x.toLong() shl 32) or (0L and 4294967295L))
            }
            28 -> {
                val vertical = captured as HorizontalAlignment
                val seed = p1 as Constraints2
                // The height is taken from the low 32 bits; the aligned y goes into the low half
                // with x zero.
                val y = vertical.align(0, (seed.packed and 4294967295L).toInt())
                return PackedOffset((0L shl 32) or (y.toLong() and 4294967295L))
            }
            else -> {
                val arrangement = captured as Arrangement
                val seed = p1 as Constraints2
                val direction = p2 as LayoutDirection
                // The packed seed goes straight to the arrangement with a zero start, and its
                // packed result becomes the offset.
                return PackedOffset(arrangement.align(0L, seed.packed, direction))
            }
        }
        // Reached by every branch that has not already returned, so such kinds yield Unit.
        return Unit
    }
}
