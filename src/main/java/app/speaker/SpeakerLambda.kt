/*
 * Holds one of twenty-two function bodies, chosen by kind, together with the two captured values
 * that body reads, so one class can serve as many two-argument callbacks. Most kinds are
 * composable content: p1 is the Composer and p2 the change bits, and the body either forwards
 * primary and secondary to another composable or emits layout nodes itself. Kinds 2 and 9 take a
 * menu scope and a Context and fill a menu from selection state. Kinds 4 and 5 take two floats and
 * update a Ref.FloatRef. Kind 18 runs a measure policy and wraps its content in a kind 19
 * instance.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.speaker

import app.calendar.c0_2
import ai.eltano.R
import ai.eltano.bluetooth.core.LambdaAdapter
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.case_device.CaseScanScreen
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.ComponentComposables
import ai.eltano.utils.UiUtils
import android.content.Context
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.fillMaxWidth
import b7.u0_2
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import d5.t_2
import androidx.compose.runtime.State
import app.dispatch5.q_2
import ii.t1_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import ks.l_2
import androidx.compose.ui.text.style.TextAlign
import app.dispatch7.j
import o6.a2_2
import o6.g0_2
import androidx.compose.ui.layout.MeasurePolicy
import app.coroutine.m1_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import app.navigation.o2
import u4.n0_2
import u4.p_2
import app.navigation.routes.y_2
import app.cardlist.a4_2
import app.cardlist.i1_2
import x3.p1_2
import ui.sheet.state.b2_2
import ui.sheet.state.d2_2
import ui.sheet.state.n5_2
import ui.sheet.state.n7_2
import ui.sheet.state.u4_2

/**
 * Several merged lambda bodies in one class; [kind] selects the body that [invoke] runs.
 */
class SpeakerLambda : Function2<Any?, Any?, Any?> {
    /**
     * Picks the branch in invoke. Values 0 to 20 each have their own body, and any other value,
     * including negatives, runs the final else body.
     */
    @JvmField
    val kind: Int

    /**
     * primary and secondary are cast to the types the chosen body expects only when invoke runs. A
     * value of the wrong type for the kind therefore fails with ClassCastException at that point,
     * not at construction.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    // The first argument is not used.
    constructor(unused: Int, kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * p1 and p2 are cast per kind as well. Bodies that check p2 with a bare cast discard its value
     * and pass a t_2.G result built from a fixed number instead.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // Kind 0 has no skip check of its own and always forwards the speaker and its click
            // callback.
            0 -> {
                val speaker = primary as SpeakerListItem
                val onClick = secondary as () -> Unit
                val composer = p1 as Composer
                p2 as Int
                SpeakerDialogs.showSpeakerItem(speaker, onClick, composer, t_2.G(1))
                return Unit
            }
            1 -> {
                val first = primary as SpeakerListItem
                val second = secondary as SpeakerListItem
                val composer = p1 as Composer
                val changed = p2 as Int
                // Skips only when the low two bits equal 2 and bit 0 is clear. Example: changed =
                // 2 lets the composer skip; changed = 3 or 0 renders the message.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The two speakers' names fill the format arguments of
                    // speaker_merge_confirm_message in the order first, then second.
                    n7_2.b(
                        t1_2.A(R.string.speaker_merge_confirm_message, arrayOf<Any?>(first.name, second.name), composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                        262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                // Kind 2 reads the enabled flag, the current text and its selection range from
                // selectionState. Its last argument is a c0_2 that captures selectionState, scope
                // and context with the number 20.
                val selectionState = primary as r4.t_2
                val scope = secondary as CoroutineScope
                val menuScope = p1 as i4.a_2
                val context = p2 as Context
                val enabled = selectionState.m()
                val textState: m1_2 = selectionState.a_4
                // text and selection come from two separate d() calls on the same state.
                val text: CharSequence = textState.d().c
                val selection = textState.d().d
                p_2.a(menuScope, context, enabled, text, u0_2(selection), selectionState.g, c0_2(selectionState, scope, context, 20))
                return Unit
            }
            3 -> {
                // Kinds 3, 6, 7, 8, 10, 11 and 20 and the else branch, like kind 0, have no skip
                // check. Each passes both captured values and the Composer to a single composable.
                val holder = primary as s3.d_2
                val colors = secondary as s3.c_2
                val composer = p1 as Composer
                p2 as Int
                holder.a(colors, composer, t_2.G(1))
                return Unit
            }
            4 -> {
                // Kind 4 forwards both floats to the handler first and only then stores the first
                // one in previous. During handler.a the ref therefore still holds the first float
                // of the prior call.
                val handler = primary as t3.p_2
                val previous = secondary as Ref.FloatRef
                val value = p1 as Float
                handler.a(value, p2 as Float)
                previous.element = value
                return Unit
            }
            5 -> {
                val offset = primary as Ref.FloatRef
                val mapper = secondary as o2
                val value = p1 as Float
                p2 as Float
                val current = offset.element
                // Only the difference from the stored offset goes through the mapper, and the
                // result is added back. Example: with offset 10 and value 25, mapper.a receives
                // 15; if it returns 15 the offset becomes 25, and if it returns 5 the offset
                // becomes 15. The second float is type-checked but not used.
                offset.element = mapper.a(value - current) + current
                return Unit
            }
            6 -> {
                val item = primary as u0.b_2
                val onClick = secondary as () -> Unit
                val composer = p1 as Composer
                p2 as Int
                u0.a_2.d(item, onClick, composer, t_2.G(1))
                return Unit
            }
            7 -> {
                val handler = primary as n.c_2
                val content = secondary as androidx.compose.runtime.internal.ComposableLambda
                val composer = p1 as Composer
                p2 as Int
                handler.b(content, composer, t_2.G(7))
                return Unit
            }
            8 -> {
                val modifier = primary as Modifier
                val content = secondary as androidx.compose.runtime.internal.ComposableLambda
                val composer = p1 as Composer
                p2 as Int
                bd.s_2.c(modifier, content, composer, t_2.G(49))
                return Unit
            }
            9 -> {
                // Kind 9 fills the same menu call as kind 2, but from manager. text is null when
                // manager.m() returns null, and range stays null when manager.v is null.
                val manager = primary as n0_2
                val scope = secondary as CoroutineScope
                val menuScope = p1 as i4.a_2
                val context = p2 as Context
                val enabled = manager.j()
                val annotated = manager.m()
                var range: u0_2? = null
                val text: String? = if (annotated != null) annotated.b else null
                val selection = manager.v
                if (selection != null) {
                    // packed holds two 32-bit ints: the high half and the low half are split off,
                    // each passed through density.s, and recombined by b7.s_2.b. Example: packed =
                    // (3L shl 32) or 7L splits into 3 and 7.
                    val packed = selection.a
                    val density: q_2 = manager.b
                    val converted = b7.s_2.b(density.s((packed shr 32).toInt()), density.s((packed and 0xffffffffL).toInt()))
                    range = u0_2(converted)
                }
                p_2.a(menuScope, context, enabled, text, range, manager.i, c0_2(manager, scope, context, 25))
                return Unit
            }
            10 -> {
                val items = primary as List<*>
                val selected = secondary as Collection<*>
                val composer = p1 as Composer
                p2 as Int
                jd.f_2.e(items, selected, composer, t_2.G(1))
                return Unit
            }
            11 -> {
                val handler = primary as o5.b_2
                val content = secondary as androidx.compose.runtime.internal.ComposableLambda
                val composer = p1 as Composer
                p2 as Int
                l_2.c(handler, content, composer, t_2.G(1))
                return Unit
            }
            12 -> {
                val viewModel = primary as CaseScanViewModel
                val navController = secondary as androidx.navigation.NavController
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Remembered slots are read in a fixed order, so inserting another read
                    // between these two would shift which cached value each one returns. changed
                    // compares navController with equals, so an equal controller keeps both cached
                    // callbacks.
                    val navChanged = composer.changed(navController)
                    var first = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (navChanged || first === empty) {
                        first = y_2(navController, 19)
                        composer.updateRememberedValue(first)
                    }
                    val onFirst = first as () -> Unit
                    val navChangedAgain = composer.changed(navController)
                    var second = composer.rememberedValue()
                    if (navChangedAgain || second === empty) {
                        second = y_2(navController, 20)
                        composer.updateRememberedValue(second)
                    }
                    CaseScanScreen(viewModel, onFirst, second as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                // Kind 13 is what the two-argument constructor builds. onDismiss reaches the
                // composable twice: once as is, and once wrapped in a LambdaAdapter that is
                // rebuilt only when onDismiss is a different instance.
                val onDismiss = secondary as () -> Unit
                val navController = primary as androidx.navigation.NavController
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val dismissChanged = composer.changedInstance(onDismiss)
                    var adapter = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (dismissChanged || adapter === empty) {
                        adapter = LambdaAdapter(onDismiss, 6)
                        composer.updateRememberedValue(adapter)
                    }
                    val function = adapter as (Any?) -> Unit
                    val navChanged = composer.changed(navController)
                    var onBack = composer.rememberedValue()
                    if (navChanged || onBack === empty) {
                        onBack = y_2(navController, 22)
                        composer.updateRememberedValue(onBack)
                    }
                    u0.a_2.f(null, onDismiss, function, onBack as () -> Unit, null, null, null, null, null, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val navController = primary as androidx.navigation.NavController
                val state = secondary as State<Any?>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Of the three cached callbacks, only the middle one also depends on state. A
                    // new state object therefore rebuilds that one alone, since changedInstance
                    // matches state by identity.
                    val navChanged = composer.changed(navController)
                    var first = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (navChanged || first === empty) {
                        first = v.c0_2(navController, 8)
                        composer.updateRememberedValue(first)
                    }
                    val onFirst = first as () -> Unit
                    val inputsChanged = composer.changed(navController) or composer.changedInstance(state)
                    var dispatcher = composer.rememberedValue()
                    if (inputsChanged || dispatcher === empty) {
                        dispatcher = t3.r(10, navController, state)
                        composer.updateRememberedValue(dispatcher)
                    }
                    val function = dispatcher as (Any?) -> Unit
                    val navChangedAgain = composer.changed(navController)
                    var last = composer.rememberedValue()
                    if (navChangedAgain || last === empty) {
                        last = v.c0_2(navController, 9)
                        composer.updateRememberedValue(last)
                    }
                    e1.a_2.g(null, null, null, onFirst, function, last as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val state = primary as a4_2
                val dialogState = secondary as MutableState<Any?>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The click callback captures both dialogState and state, but it is keyed only
                    // on state through changed.
                    val stateChanged = composer.changed(state)
                    var onClick = composer.rememberedValue()
                    if (stateChanged || onClick === Composer.Empty) {
                        onClick = j(23, dialogState, state)
                        composer.updateRememberedValue(onClick)
                    }
                    u4_2.n(onClick as () -> Unit, null, false, null, null, null, i1_2.i_2, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val title = primary as State<Any?>
                val dialogState = secondary as MutableState<Any?>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Kind 16 emits a row by hand: full width, 36 high, with 8 of spacing passed
                    // to x3.c_2.G, made clickable through p3.l_2.m with a remembered n4.f_2
                    // callback. Inside it come a processing step, a gap of 8, the title text and a
                    // box holding a close icon.
                    val modifier = Modifier
                    val fillWidth = modifier.fillMaxWidth(1.0f)
                    val rowHeight = 36f
                    val sized = androidx.compose.foundation.layout.b_2.h(fillWidth, rowHeight, 0.0f, 2)
                    val gap = 8f
                    val padded = x3.c_2.G(sized, 0f, 0.0f, gap, 0.0f, 10)
                    // Remembered with no key, so this callback is made on first composition and
                    // reused for as long as the slot lives.
                    var noOp = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (noOp === empty) {
                        noOp = n4.f_2(24)
                        composer.updateRememberedValue(noOp)
                    }
                    val rowModifier = p3.l_2.m(padded, false, null, noOp as () -> Unit, 15)
                    val centerVertically = androidx.compose.ui.Alignment.CenterVertically
                    val rowPolicy: MeasurePolicy = p1_2.a(androidx.compose.foundation.layout.Arrangement.Start, centerVertically, composer, 48)
                    // The node steps must keep this order and be closed by endNode. After
                    // startReusableNode, createNode runs only while inserting; otherwise useNode
                    // reuses the existing node. The measure policy, locals, composite key and
                    // modifier are then handed to t_2 with the matching q6.g_2 members.
                    val compositeKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val factory = q6.g_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = q6.g_2.f
                    t_2.D(composer, rowPolicy, setMeasurePolicy)
                    val setLocalMap = q6.g_2.e
                    t_2.D(composer, localMap, setLocalMap)
                    val setCompositeKey = q6.g_2.g
                    t_2.q(composer, compositeKey, setCompositeKey)
                    val applyDensity = q6.g_2.h
                    t_2.z(composer, applyDensity)
                    val setModifier = q6.g_2.d
                    t_2.D(composer, materialized, setModifier)
                    ComponentComposables.processingStep(null, rowHeight, true, null, null, null, null, composer, 3456, 497)
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.m(modifier, gap))
                    composer.startReplaceGroup(-1013180249)
                    // title must hold a String, and a null value fails the cast. An empty string
                    // is replaced by the home_record_edit_placeholder resource; any other value is
                    // shown as is.
                    val value = title.value as String
                    val text = if (value.length == 0) t1_2.z(R.string.home_record_edit_placeholder, composer) else value
                    composer.endReplaceGroup()
                    if (!(1.0f > 0.0)) {
                        y3.a_2.a("invalid weight; must be greater than zero")
                    }
                    n7_2.b(
                        text, x3.a1_2(1.0f, true), y5.p_2.b, z3_2.w(14), null, null, 0L, null, TextAlign.Start, 0L,
                        0, false, 0, 0, null, null, composer, 24960, 0, 261096
                    )
                    // The close box is a second node nested inside the row. It is built with the
                    // same factory and q6.g_2 members, sized from rowHeight, padded by 4, and
                    // centers its content.
                    val closeBox = x3.c_2.C(
                        p3.l_2.f(androidx.compose.foundation.layout.b_2.m(modifier, rowHeight), y5.p_2.e, f4.e_2.a),
                        4f
                    )
                    val boxPolicy: MeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.Center, false)
                    val boxKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val boxLocalMap = composer.currentCompositionLocalMap
                    val boxModifier = composer.materialize(closeBox)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    t_2.D(composer, boxPolicy, setMeasurePolicy)
                    t_2.D(composer, boxLocalMap, setLocalMap)
                    h.o.l(boxKey, composer, setCompositeKey, composer, applyDensity)
                    t_2.D(composer, boxModifier, setModifier)
                    val closeIcon = g5_2.A(R.drawable.ic_xmark_thin, composer, 0)
                    val iconSize = androidx.compose.foundation.layout.b_2.m(modifier, 26f)
                    // dismiss has no key, so it captures the dialogState seen on first composition
                    // and keeps it for the slot's lifetime.
                    var dismiss = composer.rememberedValue()
                    if (dismiss === empty) {
                        dismiss = t0.r(dialogState, 11)
                        composer.updateRememberedValue(dismiss)
                    }
                    val positioned = g0_2.n(iconSize, dismiss as (Any?) -> Unit)
                    var closeClick = composer.rememberedValue()
                    if (closeClick === empty) {
                        closeClick = n4.f_2(24)
                        composer.updateRememberedValue(closeClick)
                    }
                    // The icon carries the content description Close, and
                    // UiUtils.clickableModifier adds the remembered closeClick on top of the
                    // positioned modifier.
                    z4.o2.a(closeIcon, "Close", UiUtils.clickableModifier(positioned, closeClick as () -> Unit, composer), 0L, composer, 56, 8)
                    // The first endNode closes the box and the second closes the row opened at the
                    // start of this kind.
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                // When present, tint holds an int resource for g5_2.A first and an object whose a
                // field gives the icon color second. When tint is null, only an empty group with a
                // different key opens, so the calendar and user icons after it keep their own
                // slots either way.
                val tint = primary as Pair<*, *>?
                val navController = secondary as androidx.navigation.NavController
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val fillSize: FillElement = androidx.compose.foundation.layout.b_2.b
                    // The row fills the available size and places its items with 20 of spacing set
                    // through x3.h_2.g, centered vertically.
                    val rowPolicy: MeasurePolicy = p1_2.a(x3.h_2.g(20f), androidx.compose.ui.Alignment.CenterVertically, composer, 54)
                    val compositeKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(fillSize)
                    val factory = q6.g_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    t_2.D(composer, rowPolicy, q6.g_2.f)
                    t_2.D(composer, localMap, q6.g_2.e)
                    t_2.q(composer, compositeKey, q6.g_2.g)
                    t_2.z(composer, q6.g_2.h)
                    t_2.D(composer, materialized, q6.g_2.d)
                    val empty = Composer.Empty
                    val modifier = Modifier
                    if (tint != null) {
                        composer.startReplaceGroup(-1806079931)
                        val icon = g5_2.A((tint.first as Number).toInt(), composer, 0)
                        val color = (tint.second as y5.p_2).a
                        val iconSize = androidx.compose.foundation.layout.b_2.m(modifier, 28f)
                        val stored = composer.rememberedValue()
                        // Each icon reads its own remembered slot for an interaction source; while
                        // that slot still holds Composer.Empty, the source comes from ad.l_2.v
                        // instead.
                        val interactionSource = (if (stored === empty) ad.l_2.v(composer) else stored) as androidx.compose.foundation.interaction.MutableInteractionSource
                        val navChanged = composer.changed(navController)
                        var onClick = composer.rememberedValue()
                        if (navChanged || onClick === empty) {
                            onClick = v.c0_2(navController, 15)
                            composer.updateRememberedValue(onClick)
                        }
                        z4.o2.a(icon, "", p3.l_2.l(iconSize, interactionSource, null, false, null, onClick as () -> Unit, 28), color, composer, 56, 0)
                    } else {
                        composer.startReplaceGroup(-1860818367)
                    }
                    composer.endReplaceGroup()
                    val calendarIcon = g5_2.A(R.drawable.ic_calendar, composer, 0)
                    val iconDp = 28f
                    val calendarSize = androidx.compose.foundation.layout.b_2.m(modifier, iconDp)
                    val storedCalendar = composer.rememberedValue()
                    val calendarSource = (if (storedCalendar === empty) ad.l_2.v(composer) else storedCalendar) as androidx.compose.foundation.interaction.MutableInteractionSource
                    val calendarChanged = composer.changed(navController)
                    var onCalendar = composer.rememberedValue()
                    if (calendarChanged || onCalendar === empty) {
                        // The calendar and user icons share navController as their only key, so an
                        // equal controller keeps both callbacks; they differ only in the number
                        // given to v.c0_2.
                        onCalendar = v.c0_2(navController, 16)
                        composer.updateRememberedValue(onCalendar)
                    }
                    z4.o2.a(calendarIcon, "", p3.l_2.l(calendarSize, calendarSource, null, false, null, onCalendar as () -> Unit, 28), 0L, composer, 56, 8)
                    val userIcon = g5_2.A(R.drawable.ic_user, composer, 0)
                    val userSize = androidx.compose.foundation.layout.b_2.m(modifier, iconDp)
                    val storedUser = composer.rememberedValue()
                    val userSource = (if (storedUser === empty) ad.l_2.v(composer) else storedUser) as androidx.compose.foundation.interaction.MutableInteractionSource
                    val userChanged = composer.changed(navController)
                    var onUser = composer.rememberedValue()
                    if (userChanged || onUser === empty) {
                        onUser = v.c0_2(navController, 17)
                        composer.updateRememberedValue(onUser)
                    }
                    z4.o2.a(userIcon, "", p3.l_2.l(userSize, userSource, null, false, null, onUser as () -> Unit, 28), 0L, composer, 56, 8)
                    // A single endNode closes the row. The optional tinted icon and the two fixed
                    // icons are its children.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                // Kind 18 builds an x3.s_2 from scope and constraints.a, wraps content and that
                // value in a kind 19 SpeakerLambda, and turns it into a composable lambda with a
                // fixed key. It returns what measurePolicy.f yields for scope and the result of
                // scope.r. A new wrapper and composable instance are created on every call.
                val measurePolicy = primary as MeasurePolicy
                val content = secondary as androidx.compose.runtime.internal.ComposableLambda
                val scope = p1 as a2_2
                val constraints = p2 as n7.a_2
                val boxScope = x3.s_2(scope, constraints.a)
                val inner = SpeakerLambda(19, content, boxScope)
                val composable = androidx.compose.runtime.internal.composableLambdaInstance(-431986394, true, inner)
                return measurePolicy.f(scope, scope.r(Unit, composable), constraints.a)
            }
            19 -> {
                val content = primary as androidx.compose.runtime.internal.ComposableLambda
                val boxScope = secondary as x3.s_2
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // content receives boxScope as its first argument and 0 as its change bits.
                    content.invoke(boxScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                val handler = primary as b2_2
                val data = secondary as xb.c_2
                val composer = p1 as Composer
                p2 as Int
                handler.a(data, composer, t_2.G(1))
                return Unit
            }
            else -> {
                // Reached for any kind not matched above.
                val handler = primary as d2_2
                val data = secondary as n5_2
                val composer = p1 as Composer
                p2 as Int
                handler.a(data, composer, t_2.G(1))
                return Unit
            }
        }
    }

    /**
     * Same as the four-argument constructor, without its ignored first value.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Fixes kind 13 and stores the arguments in the slots kind 13 reads: navController as primary
     * and onDismiss as secondary.
     */
    constructor(onDismiss: () -> Unit, navController: androidx.navigation.NavController) {
        this.kind = 13
        this.secondary = onDismiss
        this.primary = navController
    }
}
