/*
 * Packs many unrelated one-argument callbacks into a single Function1 whose branch is picked by
 * the integer type. Three captured values are held in first, second and third, and invoke casts
 * them and its argument to the types the chosen branch expects. The branches cover editor
 * commands, context-menu building, scroll and drag handling, time picking, merging upload
 * progress, swapping image states and launching coroutines. The larger branches live in private
 * helpers that read the same three fields. Calls share no state except what the captured objects
 * hold, so a wrong type code or a wrong order of captures only fails when the cast runs.
 */
package app.calendar

import ai.eltano.R
import ai.eltano.server.model.SubTaskItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.detail.DetailCoroutine
import ai.eltano.ui.language.SpeakLanguageEnum
import ai.eltano.utils.CameraUtils
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.websocket.model.DialogData
import ai.eltano.websocket.model.DialogTextItem
import ai.eltano.websocket.model.DialogV2Data
import android.content.Context
import android.widget.Toast
import androidx.core.content.FileProvider
import coil3.compose.AsyncImagePainter
import com.google.android.gms.internal.measurement.c4_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlin.math.abs
import app.navigation.g3_2
import app.navigation.o2
import app.navigation.u3_2
import ui.sheet.state.x7_2

/**
 * Function1 whose behaviour is selected by [type]; groups several small callbacks.
 */
class MultiActionLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val type: Int
) : Function1<Any?, Any?> {

    /**
     * Builds the type 22 scroll-animation callback: the first three arguments become first, second
     * and third in order, and the fourth is accepted but not stored.
     */
    constructor(
        previousOffset: kotlin.jvm.internal.w_2?,
        scrollScope: o2?,
        baseValue: kotlin.jvm.internal.w_2?,
        unused: t3.c0_2?
    ) : this(previousOffset, scrollScope, baseValue, 22)

    // The scope is stored as the second value.
    constructor(scope: CoroutineScope?, first: Any?, third: Any?, type: Int) : this(first, scope, third, type)

    /**
     * Builds the type 21 callback. scrollState becomes first, job becomes second and scope becomes
     * third, while the second parameter is dropped, so the stored order differs from the parameter
     * order.
     */
    constructor(
        scrollState: t3.y_2?,
        unused: u3_2?,
        job: Job?,
        scope: g3_2?
    ) : this(scrollState, job, scope, 21)

    /**
     * Runs one editor command, chosen by the command's ordinal, against the selection state.
     * Ordinals 0 to 48 are handled and any other throws NoWhenBranchMatchedException. It always returns Unit.
     */
    private fun handleEditorAction(p1: Any?): Any? {
        // first is the command, second is the handler whose b, e, h, k and l members are used, and
        // third is a boolean holder that Enter and Tab write to. The argument is the selection
        // state.
        val command = first as g4.b1_2
        val handler = second as g4.s1_2
        val consumed = third as kotlin.jvm.internal.u_2
        val selection = p1 as u4.g0_2
        // Only undo (46) and redo (47) set this, and handler.k runs only when one of them actually
        // produced a value.
        var restoredValue: g7.w_2? = null
        when (command.ordinal) {
            // Commands 0 and 1 mirror each other. When the text is non-empty they call i or m if
            // b7.u0_2.d(f) is true; otherwise q gets one offset for both bounds, taken from g or f
            // of the packed range depending on f(). On empty text only e.a is reset.
            0 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    if (b7.u0_2.d(selection.f)) {
                        selection.i()
                    } else if (selection.f()) {
                        val offset = b7.u0_2.g(selection.f)
                        selection.q(offset, offset)
                    } else {
                        val offset = b7.u0_2.f(selection.f)
                        selection.q(offset, offset)
                    }
                }
            }
            1 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    if (b7.u0_2.d(selection.f)) {
                        selection.m()
                    } else if (selection.f()) {
                        val offset = b7.u0_2.f(selection.f)
                        selection.q(offset, offset)
                    } else {
                        val offset = b7.u0_2.g(selection.f)
                        selection.q(offset, offset)
                    }
                }
            }
            // Commands 2 and 3 swap which of d() and e() supplies the offset, depending on f().
            // The inner length checks repeat the outer one, and e.a is reset again before each
            // lookup. A null from d() or e() leaves the selection as it was.
            2 -> {
                val cache = selection.e
                cache.a = null
                val text = selection.g.b
                if (text.length > 0) {
                    if (selection.f()) {
                        cache.a = null
                        if (text.length > 0) {
                            selection.d()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    } else {
                        cache.a = null
                        if (text.length > 0) {
                            selection.e()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    }
                }
            }
            3 -> {
                val cache = selection.e
                cache.a = null
                val text = selection.g.b
                if (text.length > 0) {
                    if (selection.f()) {
                        cache.a = null
                        if (text.length > 0) {
                            selection.e()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    } else {
                        cache.a = null
                        if (text.length > 0) {
                            selection.d()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    }
                }
            }
            // Commands 4 to 7 each call one member with no empty-text guard, unlike 8 and 9, which
            // choose between o and n by f() only when the text has characters.
            4 -> selection.j()
            5 -> selection.l()
            6 -> selection.o()
            7 -> selection.n()
            8 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    if (selection.f()) selection.o() else selection.n()
                }
            }
            9 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    if (selection.f()) selection.n() else selection.o()
                }
            }
            // Commands 10 and 11 step by -1 or +1 through g using layout c, and 13 and 14 do the
            // same through h using layout result i. If the needed layout is null, nothing is
            // moved.
            10 -> {
                if (selection.g.b.length > 0) {
                    val layout = selection.c
                    if (layout != null) {
                        val offset = selection.g(layout, -1)
                        selection.q(offset, offset)
                    }
                }
            }
            11 -> {
                if (selection.g.b.length > 0) {
                    val layout = selection.c
                    if (layout != null) {
                        val offset = selection.g(layout, 1)
                        selection.q(offset, offset)
                    }
                }
            }
            // Commands 12 and 48 are accepted and ignored, so they return Unit instead of reaching
            // the throwing else branch.
            12, 48 -> {}
            13 -> {
                if (selection.g.b.length > 0) {
                    val layoutResult = selection.i
                    if (layoutResult != null) {
                        val offset = selection.h(layoutResult, -1)
                        selection.q(offset, offset)
                    }
                }
            }
            14 -> {
                if (selection.g.b.length > 0) {
                    val layoutResult = selection.i
                    if (layoutResult != null) {
                        val offset = selection.h(layoutResult, 1)
                        selection.q(offset, offset)
                    }
                }
            }
            // Commands 15 and 16 pass 0 or the text length as both bounds. For example, with the
            // text 'hello', command 16 calls q(5, 5).
            15 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    selection.q(0, 0)
                }
            }
            16 -> {
                selection.e.a = null
                val text = selection.g
                if (text.b.length > 0) {
                    val length = text.b.length
                    selection.q(length, length)
                }
            }
            // Commands 17 to 19 act only on the handler's b member and never read the selection.
            17 -> handler.b.d(false)
            18 -> handler.b.p()
            19 -> handler.b.f()
            // Commands 20 to 25 build g4.d0_2 with codes 2 to 7 and pass it to selection.a. Only a
            // non-null result is forwarded to handler.a, so a null result makes the command a
            // no-op.
            20 -> selection.a(g4.d0_2(2))?.let { handler.a(it) }
            21 -> selection.a(g4.d0_2(3))?.let { handler.a(it) }
            22 -> selection.a(g4.d0_2(4))?.let { handler.a(it) }
            23 -> selection.a(g4.d0_2(5))?.let { handler.a(it) }
            24 -> selection.a(g4.d0_2(6))?.let { handler.a(it) }
            25 -> selection.a(g4.d0_2(7))?.let { handler.a(it) }
            // Command 26 passes 0 and the full length as the two bounds, so 'hello' gives q(0, 5).
            // Empty text leaves the selection unchanged.
            26 -> {
                selection.e.a = null
                val text = selection.g
                if (text.b.length > 0) {
                    selection.q(0, text.b.length)
                }
            }
            // Commands 27 to 42 repeat 0, 1, 10, 11, 13, 14, 15, 16, 3, 2, 4, 5, 6, 7, 8 and 9 in
            // that order, then always call p(). Unlike 0 and 1, commands 27 and 28 call i and m
            // with no empty-text or range check.
            27 -> {
                selection.i()
                selection.p()
            }
            28 -> {
                selection.m()
                selection.p()
            }
            29 -> {
                if (selection.g.b.length > 0) {
                    val layout = selection.c
                    if (layout != null) {
                        val offset = selection.g(layout, -1)
                        selection.q(offset, offset)
                    }
                }
                selection.p()
            }
            30 -> {
                if (selection.g.b.length > 0) {
                    val layout = selection.c
                    if (layout != null) {
                        val offset = selection.g(layout, 1)
                        selection.q(offset, offset)
                    }
                }
                selection.p()
            }
            31 -> {
                if (selection.g.b.length > 0) {
                    val layoutResult = selection.i
                    if (layoutResult != null) {
                        val offset = selection.h(layoutResult, -1)
                        selection.q(offset, offset)
                    }
                }
                selection.p()
            }
            32 -> {
                if (selection.g.b.length > 0) {
                    val layoutResult = selection.i
                    if (layoutResult != null) {
                        val offset = selection.h(layoutResult, 1)
                        selection.q(offset, offset)
                    }
                }
                selection.p()
            }
            33 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    selection.q(0, 0)
                }
                selection.p()
            }
            34 -> {
                selection.e.a = null
                val text = selection.g
                if (text.b.length > 0) {
                    val length = text.b.length
                    selection.q(length, length)
                }
                selection.p()
            }
            35 -> {
                val cache = selection.e
                cache.a = null
                val text = selection.g.b
                if (text.length > 0) {
                    if (selection.f()) {
                        cache.a = null
                        if (text.length > 0) {
                            selection.e()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    } else {
                        cache.a = null
                        if (text.length > 0) {
                            selection.d()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    }
                }
                selection.p()
            }
            36 -> {
                val cache = selection.e
                cache.a = null
                val text = selection.g.b
                if (text.length > 0) {
                    if (selection.f()) {
                        cache.a = null
                        if (text.length > 0) {
                            selection.d()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    } else {
                        cache.a = null
                        if (text.length > 0) {
                            selection.e()?.let { val offset = it.toInt(); selection.q(offset, offset) }
                        }
                    }
                }
                selection.p()
            }
            37 -> {
                selection.j()
                selection.p()
            }
            38 -> {
                selection.l()
                selection.p()
            }
            39 -> {
                selection.o()
                selection.p()
            }
            40 -> {
                selection.n()
                selection.p()
            }
            41 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    if (selection.f()) selection.o() else selection.n()
                }
                selection.p()
            }
            42 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    if (selection.f()) selection.n() else selection.o()
                }
                selection.p()
            }
            // Command 43 takes the low 32 bits of the packed f and uses them for both bounds. For
            // example, a packed value of 0x0000000300000007 gives q(7, 7).
            43 -> {
                selection.e.a = null
                if (selection.g.b.length > 0) {
                    val offset = (selection.f and 0xffffffffL).toInt()
                    selection.q(offset, offset)
                }
            }
            // Commands 44 and 45 send a newline or a tab as a single g7.a_2 command while
            // handler.e is false. When handler.e is true, Enter stores the result of
            // state.b.r.b(handler.l) in the consumed holder, and Tab stores false there.
            44 -> {
                if (!handler.e) {
                    handler.a(listOf(g7.a_2("\n", 1)))
                } else {
                    val state = handler.a.x
                    consumed.a = state.b.r.b(handler.l)
                }
            }
            45 -> {
                if (!handler.e) {
                    handler.a(listOf(g7.a_2("\t", 1)))
                } else {
                    consumed.a = false
                }
            }
            // Undo first calls history.a(...) with a fresh g7.w_2 built from the selection's h, g
            // and f, then reads the undo node. It needs both that top node and a node linked
            // beneath it, so with no second node nothing changes and k is not called.
            46 -> {
                // 撤销
                handler.h?.a(g7.w_2.a(selection.h, selection.g, selection.f, 4))
                val history = handler.h
                if (history != null) {
                    val undoTop = history.a
                    if (undoTop != null) {
                        val previous = undoTop.b as jd.c_2?
                        if (previous != null) {
                            history.a = previous
                            // c drops by the popped value's text length. For example, if c is 12
                            // and the popped text has 5 characters, c becomes 7. The popped value
                            // is then wrapped onto the redo chain b, and the value beneath it is
                            // what k receives.
                            history.c -= (undoTop.c as g7.w_2).a.b.length
                            val undone = undoTop.c as g7.w_2
                            val redoStack = history.b
                            history.b = jd.c_2(8, redoStack, undone)
                            restoredValue = previous.c as g7.w_2
                        }
                    }
                    if (restoredValue != null) {
                        handler.k.invoke(restoredValue)
                    }
                }
            }
            // Redo takes the top node of b, wraps its value in a new jd.c_2 on top of a, and
            // raises c by that value's text length, which reverses undo. With an empty b nothing
            // is invoked.
            47 -> {
                // 重做
                val history = handler.h
                if (history != null) {
                    val redoTop = history.b
                    if (redoTop != null) {
                        history.b = redoTop.b as jd.c_2?
                        val redone = redoTop.c as g7.w_2
                        val undoStack = history.a
                        history.a = jd.c_2(8, undoStack, redone)
                        val length = history.c
                        history.c = redone.a.b.length + length
                        restoredValue = redoTop.c as g7.w_2
                    }
                    if (restoredValue != null) {
                        handler.k.invoke(restoredValue)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Every handled command reaches this line, so callers get Unit whether or not anything
        // changed.
        return Unit
    }

    /**
     * Fills a menu builder from the items in state.a, keeping their order. first is that state,
     * second is an optional Context, and third is the menu state captured by the label actions.
     */
    private fun addTextActions(p1: Any?): Any? {
        val state = first as j4.c_2
        val context = second as Context?
        val menuState = third as j4.g_2
        val builder = p1 as s3.d_2
        val items = state.a as List<*>
        val size = items.size
        for (index in 0 until size) {
            val item = items[index] as j4.b_2
            var icon: androidx.compose.runtime.internal.ComposableLambda? = null
            // Plain items get a label from a4.g_2, an icon lambda only when item.c is non-zero,
            // and an action that captures the item and menuState.
            if (item is j4.d_2) {
                val label = a4.g_2(item, 14)
                if (item.c != 0) {
                    icon = androidx.compose.runtime.internal.ComposableLambda(ak.h_2(item, 1), true, -1930700965)
                }
                s3.d_2.b(builder, label, icon, a4.n_2(24, item, menuState), 6)
            } else if (item is j4.h_2) {
                // Items of type j4.h_2 need a Context and are skipped entirely when it is null.
                if (context != null) {
                    val actionIndex = item.c
                    val classification = item.b
                    // A negative c means the item stands for the whole classification and uses its
                    // icon if one exists. Otherwise c indexes classification.actions, so it must
                    // lie inside that list's range.
                    if (actionIndex < 0) {
                        val label = a4.g_2(classification, 15)
                        val drawable = classification.icon
                        if (drawable != null) {
                            icon = androidx.compose.runtime.internal.ComposableLambda(ak.h_2(drawable, 2), true, -1123224187)
                        }
                        s3.d_2.b(builder, label, icon, a4.n_2(25, context, classification), 6)
                    } else {
                        val action = classification.actions[actionIndex]
                        // The action at index 0 always gets an icon; later actions get one only
                        // when shouldShowIcon() returns true.
                        val isPrimary = actionIndex == 0
                        val label = a4.g_2(action, 16)
                        if (isPrimary || action.shouldShowIcon()) {
                            icon = androidx.compose.runtime.internal.ComposableLambda(ak.h_2(action, 3), true, -1261173016)
                        }
                        s3.d_2.b(builder, label, icon, hl.o(action, 7), 6)
                    }
                }
            } else if (item is j4.f_2) {
                // j4.f_2 entries add the fixed s3.b_2.b element to the builder's list, with no
                // label or action.
                builder.a.add(s3.b_2.b)
            }
        }
        return Unit
    }

    /**
     * Turns a tap position into a time on the captured day. first is cast to both k6.x_2 and
     * k6.l0_2, second is the three-argument callback, and day.a is passed through unchanged.
     */
    private fun notifyTimePicked(p1: Any?): Any? {
        val density = first as k6.x_2
        val onTimePicked = second as Function3<Any?, Any?, Any?, Any?>
        val day = third as o0.a_2
        val position = p1 as androidx.compose.ui.geometry.Offset
        // Pixels per hour are the density multiplied by m0.t_2.a.
        val hourHeight = (density as k6.l0_2).density * m0.t_2.a
        // 一天内的分钟数
        val minuteOfDay = c4_2.j((Float.fromBits((position.a and 0xffffffffL).toInt()) / hourHeight * 60).toInt(), 0, 1439)
        // Another example: 617 minutes gives hour 10, and 17 / 15 * 15 = 15, so the result is
        // 10:15. Integer division always rounds the minute down to the slot start.
        val hour = minuteOfDay / 60
        // 对齐到 15 分钟
        val minute = minuteOfDay % 60 / 15 * 15
        onTimePicked.invoke(day.a, hour, minute)
        return Unit
    }

    /**
     * Registers entry under the key held in second and returns a DisposeHandle over the holder,
     * key and entry; the argument is ignored. When registered.b(key) is true, it throws
     * IllegalArgumentException instead of registering a second time.
     */
    private fun putUniqueEntry(p1: Any?): Any? {
        val holder = first as o5.c_2
        val entry = third as o5.h_2
        val registered = holder.b
        val key = second
        if (registered.b(key)) {
            throw IllegalArgumentException("Key $key was used multiple times ")
        }
        // The key is removed from holder.a before it is stored in holder.b through m, so the same
        // key does not stay in both.
        holder.a.remove(key)
        registered.m(key, entry)
        return ai.eltano.ui.component.DisposeHandle(holder, key, entry, 3)
    }

    /**
     * Ignores its argument and sets up drag state. dragStart gets the value u4.b0_2.a derives from
     * manager.k().b(), dragDistance restarts at 0, and the manager's l flag is set to true.
     */
    private fun syncSelectionRange(p1: Any?): Any? {
        val dragStart = first as kotlin.jvm.internal.y_2
        val manager = second as r4.t_2
        val dragDistance = third as kotlin.jvm.internal.y_2
        dragStart.a = u4.b0_2.a(manager.k().b())
        dragDistance.a = 0L
        manager.l.value = true
        val coordinates = manager.q()
        // Without layout coordinates, a fixed packed constant replaces the D(0L) result. Either
        // way, the value is wrapped as an Offset in o before z is called with Cursor and
        // dragStart.
        val position = if (coordinates != null) coordinates.D(0L) else 9205357640488583168L
        manager.o.value = androidx.compose.ui.geometry.Offset(position)
        manager.z(g4.w0_2.Cursor, dragStart.a)
        return Unit
    }

    /**
     * onStart runs on every call, even when the manager's i or d flags skip everything after it.
     */
    private fun updateCursorAfterDrag(p1: Any?): Any? {
        val onStart = first as nm.j
        val manager = second as r4.t_2
        val showKeyboard = third as q4.v0_2
        val point = p1 as androidx.compose.ui.geometry.Offset
        onStart.invoke()
        val enabled = manager.i
        val layoutState = manager.b
        if (enabled && manager.d) {
            // Only when j is false does showKeyboard run, and v(true) is then called only if the
            // current text has characters.
            if (!manager.j) {
                showKeyboard.invoke()
                if (manager.a.d().c.length > 0) {
                    manager.v(true)
                }
            }
            // The toolbar state becomes None, then u receives q4.c0_2.l of the layout state and
            // the offset that layoutState.a maps the point's packed value to.
            manager.w(r4.z_2.None)
            manager.u(q4.c0_2.l(layoutState, layoutState.a(point.a)))
        }
        return Unit
    }

    /**
     * Rebuilds the text field's context menu. menuBuilder.a() is called before and after the items
     * are added, and cut, copy, paste, select all and autofill are added in that fixed order, each
     * only when its condition holds. Every action object is built even when its item is left out.
     */
    private fun showTextSelectionMenu(p1: Any?): Any? {
        val manager = first as r4.t_2
        val scope = second as CoroutineScope
        val context = third as Context
        val menuBuilder = p1 as i4.a_2
        menuBuilder.a()
        val menuItems = menuBuilder.a

        // Cut needs b7.u0_2.d of the current range to be false and manager.m() to be true; copy
        // needs only the first of these.
        val canCut = !b7.u0_2.d(manager.a.d().d) && manager.m()
        val cutTask = r4.x_2(manager, null, 0)
        val onCut = r4.w_2(scope, cutTask, 0)
        val noToolbar = r4.z_2.None
        val resources = context.resources
        val cutAction = a4.i0_2(onCut, null, manager, noToolbar, 9)
        if (canCut) {
            val label = resources.getString(android.R.string.cut)
            menuItems.a(j4.d_2(j4.e_2.a, label, android.R.attr.actionModeCutDrawable, cutAction))
        }

        val isCollapsed = b7.u0_2.d(manager.a.d().d)
        val copyTask = r4.x_2(manager, null, 1)
        val onCopy = r4.w_2(scope, copyTask, 0)
        val resources1 = context.resources
        val copyAction = a4.i0_2(onCopy, null, manager, noToolbar, 9)
        if (!isCollapsed) {
            val label = resources1.getString(android.R.string.copy)
            menuItems.a(j4.d_2(j4.e_2.b, label, android.R.attr.actionModeCopyDrawable, copyAction))
        }

        // Paste is offered when m() is true and either z.a is set or the clip getter n exists and
        // returns non-null. n is invoked on every menu build.
        val canPaste = if (manager.m()) {
            if (manager.z.a) {
                true
            } else {
                val clipEntry = manager.n
                clipEntry != null && clipEntry.invoke() != null
            }
        } else {
            false
        }
        val pasteTask = r4.x_2(manager, null, 2)
        val onPaste = r4.w_2(scope, pasteTask, 0)
        val resources2 = context.resources
        val pasteAction = a4.i0_2(onPaste, null, manager, noToolbar, 9)
        if (canPaste) {
            val label = resources2.getString(android.R.string.paste)
            menuItems.a(j4.d_2(j4.e_2.c, label, android.R.attr.actionModePasteDrawable, pasteAction))
        }

        val fieldState = manager.a
        // Select all is hidden when b7.u0_2.e of the range equals the text length. For example,
        // with 'hello' it is hidden when e returns 5.
        val canSelectAll = b7.u0_2.e(fieldState.d().d) != fieldState.d().c.length
        val selectionToolbar = r4.z_2.Selection
        val selectAllEnabled = g4.k_2(manager, 7)
        val onSelectAll = g4.k_2(manager, 8)
        val resources3 = context.resources
        val selectAllAction = a4.i0_2(onSelectAll, selectAllEnabled, manager, selectionToolbar, 9)
        if (canSelectAll) {
            val label = resources3.getString(android.R.string.selectAll)
            menuItems.a(j4.d_2(j4.e_2.d, label, android.R.attr.actionModeSelectAllDrawable, selectAllAction))
        }

        // Autofill uses the opposite range condition to copy, plus m(). It passes 0 as the icon
        // attribute, so it has no drawable.
        val canAutofill = manager.m() && b7.u0_2.d(manager.a.d().d)
        val onAutofill = g4.k_2(manager, 9)
        val resources4 = context.resources
        val autofillAction = a4.i0_2(onAutofill, null, manager, noToolbar, 9)
        if (canAutofill) {
            val label = resources4.getString(android.R.string.autofill)
            menuItems.a(j4.d_2(j4.e_2.e, label, 0, autofillAction))
        }
        menuBuilder.a()
        return Unit
    }

    /**
     * Dispatches on type. Each branch casts first, second, third and the argument to what it
     * needs, so a mismatch between constructor arguments and type shows up here as a
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            // Type 0 registers, under key y6.m_2.c, an action labelled with first, whose handler
            // captures the scope and the x7 state.
            0 -> {
                val label = first as String
                val scope = second as CoroutineScope
                val x7 = third as x7_2
                val registry = p1 as y6.z_2
                val customAction = a4.n_2(1, scope, x7)
                registry.a(y6.m_2.c, y6.a_2(label, customAction))
                Unit
            }

            // Type 1 takes the scale from o.f().d(...) of the h value when state.L() is true, and
            // from o.p() otherwise. Only the axis matching the orientation gets the scale and the
            // other gets 0, so Horizontal gives (scale, 0) and Vertical gives (0, scale).
            1 -> {
                val state: o6.z_2 = first as o6.b1_2
                val stateDraw = second as ScrollLayoutNode
                val size = third as o6.o1_2
                val modifier = p1 as o6.n1_2
                val scale = if (state.L()) {
                    stateDraw.o.f().d((stateDraw.o.h as d5.g0_2).value)
                } else {
                    stateDraw.o.p()
                }
                val orientation = stateDraw.q
                val scaleX = if (orientation == t3.f2_2.Horizontal) scale else 0f
                val scaleY = if (orientation != t3.f2_2.Vertical) 0f else scale
                // The modifier's a flag is true only while g runs and is reset to false right
                // after.
                modifier.a = true
                modifier.g(size, yl.a_2.E(scaleX), yl.a_2.E(scaleY), 0f)
                modifier.a = false
                Unit
            }

            2 -> {
                // Type 2 applies one streamed DialogV2Data message to the upload queue and to the
                // discuss entries. The queue is re-read by id so that a stored copy, when present,
                // is the base. An entry id selects which entry changes; without one, the last
                // entry changes.
                val self = first as ai.eltano.service.UploadQueueService
                var queue = second as CreateCardQueue
                val entryId = third as Long?
                val data = p1 as DialogV2Data
                val queueDao = self.queueStore
                val uploadState = self.uploadStateHolder
                val localById = queueDao.findItem(queue.id)
                queue = localById as? CreateCardQueue ?: queue

                // 更新队列
                if (!data.threadId.isNullOrBlank() || !data.snapshotId.isNullOrBlank()) {
                    // Runs only when the message carries a non-blank thread or snapshot id. A null
                    // field keeps the queue's existing value, but a blank non-null one replaces
                    // it.
                    val threadId = data.threadId ?: queue.threadId
                    queueDao.updateQueue(
                        queue.copy(
                            snapshotId = data.snapshotId ?: queue.snapshotId,
                            threadId = threadId
                        )
                    )
                }

                // 更新 Discuss 条目 v2
                if (entryId != null) {
                    // An unknown entry id is logged, and the message is dropped without touching
                    // the list; the queue update above has already happened.
                    val entries = uploadState.discussEntries
                    val list = entries.value.toMutableList()
                    val index = list.indexOfFirst { it.id == entryId }
                    if (index < 0) {
                        ts.c_2.a.j("UploadProgressManager - updateDiscussDataByEntryId(v2): 未找到 entryId=${entryId}，忽略更新")
                        return Unit
                    }
                    val entry = list[index]
                    val dialogData = entry.data
                    // Each field of the existing DialogData is copied into a mutable list, or an
                    // empty one when the entry has no data, so the when below can add to or
                    // replace it.
                    val textItems = dialogData?.text?.toMutableList() ?: mutableListOf()
                    val cardInfos = dialogData?.cardInfoList?.toMutableList() ?: mutableListOf()
                    val referenceCards = dialogData?.referenceCardInfoList?.toMutableList() ?: mutableListOf()
                    val followUps = dialogData?.followUpQuestions?.toMutableList() ?: mutableListOf()
                    val createdIds = dialogData?.createCardIdList?.toMutableList() ?: mutableListOf()
                    val updatedIds = dialogData?.updateCardIdList?.toMutableList() ?: mutableListOf()
                    val statuses = dialogData?.statusList?.toMutableList() ?: mutableListOf()
                    var quickCreate = dialogData != null && dialogData.isQuickCreate
                    // Card actions append, and text appends one fragment per message. Follow-up
                    // questions and statuses replace the old lists only when the message has
                    // non-null ones. Any other action changes only the final flag and the ids.
                    when (data.action) {
                        "reference_card" -> {
                            referenceCards.addAll(data.payload?.cardList ?: emptyList())
                        }
                        "quick_create" -> {
                            ts.c_2.a.b("UploadProgressManager - 收到 quick_create action: seq=${data.seq}")
                            quickCreate = true
                        }
                        "follow_up_questions" -> {
                            val questions = data.followUpQuestions
                            if (questions != null) {
                                followUps.clear()
                                followUps.addAll(questions)
                            }
                        }
                        "status" -> {
                            val newStatuses = data.payload?.statusList
                            if (newStatuses != null) {
                                statuses.clear()
                                statuses.addAll(newStatuses)
                                // A status named quick_create_cards sets quickCreate just as the
                                // quick_create action does. Nothing in this merge ever clears it
                                // once it is set.
                                if (newStatuses.any { it.name == "quick_create_cards" }) {
                                    quickCreate = true
                                }
                            }
                        }
                        "update_card" -> {
                            val cardList = data.payload?.cardList ?: emptyList()
                            cardInfos.addAll(cardList)
                            updatedIds.addAll(cardList.map { it.id })
                        }
                        "create_card" -> {
                            val cardList = data.payload?.cardList ?: emptyList()
                            if (cardList.isNotEmpty()) {
                                cardInfos.addAll(cardList)
                                createdIds.addAll(cardList.map { it.id })
                            }
                        }
                        "text" -> {
                            val payload = data.payload
                            val content = payload?.content
                            if (!content.isNullOrEmpty()) {
                                // A fragment counts as done when its payload says so or the whole
                                // message is final. Empty content adds no fragment even when done
                                // is true.
                                val done = payload?.done == true || data.finall == true
                                textItems.add(DialogTextItem(content, done, data.timestamp))
                                ts.c_2.a.b(
                                    "UploadProgressManager - 按 entryId 累积文本: entryId=$entryId, 总文本长度=" +
                                        textItems.joinToString("") { it.content }.length
                                )
                            } else if (payload?.done == true) {
                                ts.c_2.a.j("UploadProgressManager - 收到 done=true 但 content 为空的 text 消息: seq=${data.seq}")
                            }
                        }
                        else -> {}
                    }
                    // Empty lists are stored as null, while text is passed as the list even when
                    // it is empty.
                    val newData = DialogData(
                        text = textItems,
                        cardInfoList = cardInfos.takeIf { it.isNotEmpty() },
                        referenceCardInfoList = referenceCards.takeIf { it.isNotEmpty() },
                        followUpQuestions = followUps.takeIf { it.isNotEmpty() },
                        createCardIdList = createdIds.takeIf { it.isNotEmpty() },
                        updateCardIdList = updatedIds.takeIf { it.isNotEmpty() },
                        statusList = statuses.takeIf { it.isNotEmpty() },
                        isQuickCreate = quickCreate
                    )
                    // isFinal comes from this message alone, so a later non-final message sets the
                    // entry back to not final.
                    val isFinal = data.finall == true
                    // When a final message has left no text, cards or reference cards, a done
                    // placeholder text item is appended to textItems.
                    if (isFinal && textItems.isEmpty() && cardInfos.isEmpty() && referenceCards.isEmpty()) {
                        textItems.add(DialogTextItem("（本次对话未返回内容）", true, data.timestamp))
                    }
                    // The entry is replaced in a copied list, and the whole list is written back
                    // to value rather than being changed in place.
                    list[index] = entry.copy(
                        data = newData,
                        isFinal = isFinal,
                        threadId = data.threadId ?: entry.threadId,
                        snapshotId = data.snapshotId ?: entry.snapshotId
                    )
                    entries.value = list
                    return Unit
                }

                // 没有 entryId 时更新最后一条
                val entries = uploadState.discussEntries
                // Applies the same merge as the entry-id path to the last entry, with extra
                // logging. An empty list makes the message a no-op apart from the queue update
                // above.
                val list = entries.value.toMutableList()
                if (list.isNotEmpty()) {
                    val index = list.lastIndex
                    val entry = list[index]
                    val dialogData = entry.data
                    val textItems = dialogData?.text?.toMutableList() ?: mutableListOf()
                    val cardInfos = dialogData?.cardInfoList?.toMutableList() ?: mutableListOf()
                    val referenceCards = dialogData?.referenceCardInfoList?.toMutableList() ?: mutableListOf()
                    val followUps = dialogData?.followUpQuestions?.toMutableList() ?: mutableListOf()
                    val createdIds = dialogData?.createCardIdList?.toMutableList() ?: mutableListOf()
                    val updatedIds = dialogData?.updateCardIdList?.toMutableList() ?: mutableListOf()
                    val statuses = dialogData?.statusList?.toMutableList() ?: mutableListOf()
                    var quickCreate = dialogData != null && dialogData.isQuickCreate
                    when (data.action) {
                        "reference_card" -> {
                            referenceCards.addAll(data.payload?.cardList ?: emptyList())
                        }
                        "quick_create" -> {
                            ts.c_2.a.b("UploadProgressManager - 收到 quick_create action: seq=${data.seq}, payload=${data.payload}")
                            quickCreate = true
                        }
                        "follow_up_questions" -> {
                            val questions = data.followUpQuestions
                            if (questions != null) {
                                followUps.clear()
                                followUps.addAll(questions)
                            }
                        }
                        "status" -> {
                            val newStatuses = data.payload?.statusList
                            if (newStatuses != null) {
                                statuses.clear()
                                statuses.addAll(newStatuses)
                                if (newStatuses.any { it.name == "quick_create_cards" }) {
                                    quickCreate = true
                                }
                                ts.c_2.a.b("UploadProgressManager - 更新 Agent 状态: " + newStatuses.map { "${it.name}=${it.signal}" })
                            }
                        }
                        "update_card" -> {
                            val cardList = data.payload?.cardList ?: emptyList()
                            cardInfos.addAll(cardList)
                            updatedIds.addAll(cardList.map { it.id })
                        }
                        "create_card" -> {
                            val cardList = data.payload?.cardList ?: emptyList()
                            if (cardList.isNotEmpty()) {
                                cardInfos.addAll(cardList)
                                createdIds.addAll(cardList.map { it.id })
                                ts.c_2.a.b(
                                    "UploadProgressManager - 添加卡片信息: ${cardList.size} 张卡片, cardIds=" +
                                        cardList.map { it.id }
                                )
                            }
                        }
                        "text" -> {
                            val payload = data.payload
                            val content = payload?.content
                            if (!content.isNullOrEmpty()) {
                                val done = payload?.done == true || data.finall == true
                                textItems.add(DialogTextItem(content, done, data.timestamp))
                                val joined = textItems.joinToString("") { it.content }
                                ts.c_2.a.b("UploadProgressManager - 累积文本片段: '$content', 总文本: '$joined', 片段数: ${textItems.size}")
                            } else if (payload?.done == true) {
                                ts.c_2.a.j("UploadProgressManager - 收到 done=true 但 content 为空的 text 消息: seq=${data.seq}")
                            }
                        }
                        else -> {}
                    }
                    val newData = DialogData(
                        text = textItems,
                        cardInfoList = cardInfos.takeIf { it.isNotEmpty() },
                        referenceCardInfoList = referenceCards.takeIf { it.isNotEmpty() },
                        followUpQuestions = followUps.takeIf { it.isNotEmpty() },
                        createCardIdList = createdIds.takeIf { it.isNotEmpty() },
                        updateCardIdList = updatedIds.takeIf { it.isNotEmpty() },
                        statusList = statuses.takeIf { it.isNotEmpty() },
                        isQuickCreate = quickCreate
                    )
                    val isFinal = data.finall == true
                    if (isFinal && textItems.isEmpty() && cardInfos.isEmpty() && referenceCards.isEmpty()) {
                        textItems.add(DialogTextItem("（本次对话未返回内容）", true, data.timestamp))
                        ts.c_2.a.j("UploadProgressManager - final 但无任何内容，已写入兜底提示文本")
                    }
                    // Null ids in the message keep the entry's current thread and snapshot ids.
                    val threadId = data.threadId ?: entry.threadId
                    val snapshotId = data.snapshotId ?: entry.snapshotId
                    ts.c_2.a.b(
                        "UploadProgressManager - 更新对话记录: seq=${data.seq}, action=${data.action}" +
                            ", v2Data.threadId=${data.threadId}, v2Data.snapshotId=${data.snapshotId}" +
                            ", 原有.threadId=${entry.threadId}, 原有.snapshotId=${entry.snapshotId}" +
                            ", 最终.threadId=$threadId, 最终.snapshotId=$snapshotId"
                    )
                    list[index] = entry.copy(
                        data = newData,
                        isFinal = isFinal,
                        threadId = threadId,
                        snapshotId = snapshotId
                    )
                    entries.value = list
                    ts.c_2.a.b(
                        "UploadProgressManager - 已保存对话上下文到 DiscussEntry: threadId=$threadId, snapshotId=$snapshotId, dialogTextList.size=${list.size}"
                    )
                }
                Unit
            }

            3 -> {
                // Type 3 takes the first annotation tagged URL at the offset, using the offset for
                // both range ends. When one is found, it reports the annotation's string and the
                // first map key whose value equals it, or an empty key when none matches. Without
                // a URL annotation, the callback is not called.
                val state = first as b7.g_2
                val onHighlighted = third as (Any?, Any?) -> Unit
                val offset = p1 as Int
                val urlStart = state.b(offset, offset, "URL").firstOrNull() as b7.e_2?
                if (urlStart != null) {
                    val urlValue = urlStart.a as String
                    // find key by value
                    val getter = second as Map<*, *>
                    val key = getter.entries
                        .firstOrNull { it.value == urlValue }?.key as String?
                        ?: ""
                    onHighlighted.invoke(key, urlValue)
                }
                Unit
            }

            4 -> {
                // Type 4 adds a sub task from typed text. Carriage returns are removed and outer
                // whitespace is trimmed, so ' \r\nBuy milk\r ' becomes 'Buy milk'. Blank input
                // returns null and adds nothing; otherwise the item takes the current id, intValue
                // - 1 goes to setNextId, action receives p5.p_2.f(...).c, and the used id is
                // returned.
                val boolState = first as p5.o
                val action = second as Function1<Any?, Any?>
                val state = third as androidx.compose.runtime.MutableIntState
                val text = p1 as String
                val cleaned = text.replace("\r", "").trim()
                if (cleaned.isNotEmpty()) {
                    val newId = state.intValue
                    boolState.add(SubTaskItem(newId, cleaned))
                    ai.eltano.ui.detail.components.SubTaskHelpers.setNextId(state, state.intValue - 1)
                    action(p5.p_2.f(boolState).c)
                    newId
                } else {
                    null
                }
            }

            5 -> {
                // Type 5, when permission is granted, creates an image file, gets a uri for it
                // through the packageName.fileprovider authority, stores it in
                // CameraUtils.photoUri and passes it to launcher.J. An exception or a denied
                // permission both call onEffect(false, null) and show a toast; only the exception
                // path logs.
                val ctx = first as Context
                val launcher = second as t1.k_2
                val onEffect = third as (Any?, Any?) -> Unit
                val allow = p1 as Boolean
                if (allow) {
                    try {
                        val file = CameraUtils.createImageFile(ctx)
                        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
                        CameraUtils.photoUri = uri
                        launcher.J(uri!!)
                    } catch (e: Exception) {
                        ts.c_2.a.d(e, "启动相机失败")
                        onEffect.invoke(false, null)
                        Toast.makeText(ctx, R.string.common_camera_start_failed, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(ctx, R.string.common_camera_permission_required_to_take_photo, Toast.LENGTH_SHORT).show()
                    onEffect.invoke(false, null)
                }
                Unit
            }

            6 -> {
                // Type 6 maps a callback state string to a status and a stage label, always with
                // progress 99. 'asr_processing' gives ASR_PROCESSING and the analyzing label,
                // while 'llm_processing' gives LLM_PROCESSING and the summarizing label. Any other
                // string sends no status, and its label depends only on whether it contains 'asr'.
                val onStatus = first as Function1<Any?, Any?>
                val onProgress = second as (Any?, Any?) -> Unit
                val context = third as Context
                val callbackState = p1 as String
                val progress = 99
                ts.c_2.a.j("callbackState $callbackState")
                val status = when {
                    callbackState.contains("asr_processing") -> UploadStatus.ASR_PROCESSING
                    callbackState.contains("llm_processing") -> UploadStatus.LLM_PROCESSING
                    else -> null
                }
                if (status != null) {
                    onStatus(status)
                }
                if (callbackState.contains("asr")) {
                    onProgress.invoke(progress, context.getString(R.string.upload_mgr_stage_analyzing))
                } else {
                    onProgress.invoke(progress, context.getString(R.string.upload_mgr_stage_summarizing))
                }
                Unit
            }

            7 -> {
                // Type 7 builds the language list: the selected language keyed selected_ plus its
                // code, then a divider, then the recommended languages from w0.f_2.b() without the
                // selected one. Every remaining language follows except FOLLOW_SYSTEM, the
                // selected one and the recommended ones, so no recommended language is listed
                // again.
                val self = first as SpeakLanguageEnum
                val action = second as Function1<Any?, Any?>
                val context = third as () -> Unit
                val getter = p1 as z3.e_2
                z3.e_2.p(getter, "selected_${self.code}", androidx.compose.runtime.internal.ComposableLambda(b1.i(self, action, context, 1), true, 415579374), 2)
                z3.e_2.p(getter, "divider", b1.a_2.b, 2)
                val allLanguages = t2.m_2.C()
                // 添加推荐语言（排除当前已选择的）
                allLanguages.addAll(w0.f_2.b().filter { it != self })
                // 添加所有其他语言（排除当前已选择的和推荐语言）
                val allSpeakLanguages = SpeakLanguageEnum.values()
                    .filterNot { it == SpeakLanguageEnum.FOLLOW_SYSTEM }
                allLanguages.addAll(
                    allSpeakLanguages
                        .filter { it != self && !w0.f_2.b().contains(it) }
                )
                val languageList = t2.m_2.e(allLanguages)
                val keyFactory = ai.eltano.utils.UtilLambda(14)
                val count = languageList.a()
                getter.q(
                    count,
                    ItemKeyLambda(2, keyFactory, languageList),
                    ai.eltano.ui.component.ListGetter(languageList, 3),
                    androidx.compose.runtime.internal.ComposableLambda(ai.eltano.ui.detail.LanguageItemLambda(languageList, action, context, 2), true, 802480018)
                )
                Unit
            }

            8 -> {
                // Type 8 creates an observer over the invoker, a new holder starting at 0 and the
                // action, adds it through the owner's j().a, and returns a DisposeHandle over the
                // owner, the observer and the holder.
                val list = first as androidx.lifecycle.LifecycleOwner
                val invoker = second as e9.c_2
                val action = third as Function1<Any?, Any?>
                val holder = kotlin.jvm.internal.z_2(0)
                val callbacks = e9.a_2(invoker, holder, action)
                list.j().a(callbacks)
                ai.eltano.ui.component.DisposeHandle(list, callbacks, holder, 1)
            }

            9 -> {
                // Type 9 swaps painters in image states. Loading is rebuilt with loadingPainter
                // when one is given. Error uses fallbackPainter when its a.c is re.m_2 and
                // errorPainter otherwise. Any other state, or a missing painter, passes through
                // unchanged.
                val loadingPainter = first as c6.a_2?
                val fallbackPainter = second as c6.a_2?
                val errorPainter = third as c6.a_2?
                val state = p1 as ee.e_2
                if (state is AsyncImagePainter.State.Loading) {
                    if (loadingPainter != null) AsyncImagePainter.State.Loading(loadingPainter) else state
                } else if (state is AsyncImagePainter.State.Error) {
                    if (state.a.c is re.m_2) {
                        if (fallbackPainter != null) AsyncImagePainter.State.Error.b(state, fallbackPainter) else state
                    } else if (errorPainter != null) {
                        AsyncImagePainter.State.Error.b(state, errorPainter)
                    } else {
                        state
                    }
                } else {
                    state
                }
            }

            10 -> {
                // Type 10 draws at most one highlight: highlightRange wins, then compositionRange,
                // then the value's own range. Each range is mapped through offsetMapping.s, and a
                // mapped span whose start equals its end draws nothing. Nothing at all is drawn
                // when the state has no layout.
                val state = first as g4.h1_2
                val value = second as g7.w_2
                val offsetMapping = third as g7.q_2
                val drawScope = p1 as a6.e_2
                val layout = state.d()
                if (layout != null) {
                    val canvas = drawScope.v0().S()
                    val highlightRange = (state.A.value as b7.u0_2).a
                    val compositionRange = (state.B.value as b7.u0_2).a
                    val textLayout = layout.a
                    val highlightPaint = state.y
                    val highlightColor = state.z

                    if (!b7.u0_2.d(highlightRange)) {
                        // 绘制主选择范围
                        highlightPaint.l(highlightColor)
                        val start = offsetMapping.s(b7.u0_2.g(highlightRange))
                        val end = offsetMapping.s(b7.u0_2.f(highlightRange))
                        if (start != end) {
                            canvas.h(textLayout.i(start, end), highlightPaint)
                        }
                    } else if (!b7.u0_2.d(compositionRange)) {
                        // 绘制 composition 选择
                        val textColor = textLayout.a.b.b()
                        // 16L 表示未指定颜色
                        val baseColor = if (textColor != 16L) textColor else y5.p_2.b
                        // The composition highlight uses the text color, or y5.p_2.b when the
                        // color is unspecified, together with 0.2 times y5.p_2.e of that color.
                        // The other two branches use the state's own color z.
                        highlightPaint.l(y5.p_2.c(baseColor, y5.p_2.e(baseColor) * 0.2f))
                        val start = offsetMapping.s(b7.u0_2.g(compositionRange))
                        val end = offsetMapping.s(b7.u0_2.f(compositionRange))
                        if (start != end) {
                            canvas.h(textLayout.i(start, end), highlightPaint)
                        }
                    } else if (!b7.u0_2.d(value.b)) {
                        // 绘制当前选择范围
                        highlightPaint.l(highlightColor)
                        val currentSelection = value.b
                        val start = offsetMapping.s(b7.u0_2.g(currentSelection))
                        val end = offsetMapping.s(b7.u0_2.f(currentSelection))
                        if (start != end) {
                            canvas.h(textLayout.i(start, end), highlightPaint)
                        }
                    }
                    // b7.s_2.h runs with the canvas and text layout after whichever highlight
                    // branch was taken, including when none drew.
                    b7.s_2.h(canvas, textLayout)
                }
                Unit
            }

            11 -> {
                // Type 11 handles events one at a time, with consumed as state carried between
                // calls. When the previous call set it, and this event's target is a b7.n0_2 with
                // the same b and c as eventAtTail, the event is rebuilt around baseState, or
                // around a default b7.n0_2 when baseState is null.
                val consumed = first as kotlin.jvm.internal.u_2
                val eventAtTail = second as b7.e_2
                val baseState = third as b7.n0_2?
                val keyedEvent = p1 as b7.e_2
                if (consumed.a) {
                    val target = keyedEvent.a
                    val count = keyedEvent.c
                    val base = keyedEvent.b
                    if (target is b7.n0_2 && base == eventAtTail.b && count == eventAtTail.c) {
                        // 返回合并后的事件
                        b7.e_2(
                            baseState ?: b7.n0_2(
                                0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535
                            ),
                            base,
                            count
                        )
                    } else {
                        // 直接返回事件
                        keyedEvent
                    }
                } else {
                    // 直接返回事件
                    keyedEvent
                }.also {
                    // Updated only after the result is chosen, so it records whether this event
                    // equals eventAtTail for the decision on the next call.
                    consumed.a = eventAtTail == keyedEvent
                }
            }

            12 -> {
                // Type 12 applies the command list through self.i. The result goes first to the
                // holder in state.a, when one is set, and then to callback.
                val self = first as jd.e_2
                val callback = second as Function1<Any?, Any?>
                val state = third as kotlin.jvm.internal.z_2
                val commands = p1 as List<*>
                val holder = state.a as g7.d0_2?
                val newValue = self.i(commands)
                holder?.a(null, newValue)
                callback(newValue)
                Unit
            }

            // Types 13 and 15 to 20 delegate to the private helpers above with the raw argument.
            // Type 14 forwards the three captures and the argument, cast as a possibly null
            // Throwable, to TasksKt.a.
            13 -> handleEditorAction(p1)
            14 -> TasksKt.a(first as gh.a_2, second as Deferred<*>, third as gh.k_2?, p1 as Throwable?)
            15 -> addTextActions(p1)
            16 -> notifyTimePicked(p1)
            17 -> putUniqueEntry(p1)
            18 -> syncSelectionRange(p1)
            19 -> updateCursorAfterDrag(p1)
            20 -> showTextSelectionMenu(p1)
            21 -> {
                // Type 21 turns a scroll delta into consumed pixels. The sign flips when
                // scrollState.q is false, the delta passes through h and e of p, then through
                // logic.c and back through e and g, and the sign is flipped back.
                val scrollState = first as t3.y_2
                val animationJob = second as Job
                val scrollScope = third as g3_2
                val delta = p1 as Float
                val direction = if (scrollState.q) 1f else -1f
                val scaled = direction * delta
                val scrollable = scrollState.p
                val offset = scrollable.e(scrollable.h(scaled))
                val logic = scrollScope.a
                val consumed = scrollable.g(scrollable.e(logic.c(logic.k, offset, 1))) * direction
                // If less is consumed than requested, for example 30 of 50, the animation job is
                // cancelled with a message naming both numbers.
                if (abs(consumed) < abs(delta)) {
                    animationJob.cancel("Scroll animation cancelled because scroll was not consumed ($consumed < $delta)")
                }
                Unit
            }

            22 -> {
                // Type 22 feeds each animation frame to the scroll scope. pan is the change in e
                // since the last frame, and both stored values are updated after scrolling. A gap
                // over 0.5 between requested and consumed pan calls animation.a(); for example, a
                // move from 100 to 112 gives a pan of 12, and if only 11 is consumed the gap of 1
                // exceeds 0.5.
                val previousOffset = first as kotlin.jvm.internal.w_2
                val scrollScope = second as o2
                val baseValue = third as kotlin.jvm.internal.w_2
                val animation = p1 as n3.j
                val pan = (animation.e.value as Number).toFloat() - previousOffset.a
                val consumed_pan = scrollScope.a(pan)
                previousOffset.a = (animation.e.value as Number).toFloat()
                baseValue.a = (animation.b() as Number).toFloat()
                if (abs(pan - consumed_pan) > 0.5f) {
                    animation.a()
                }
                Unit
            }

            23 -> {
                // Type 23 emits one item per list entry with no key function, then a loading_more
                // item after them only while loadingMore holds true.
                val self = first as List<*>
                val callback = second as Function1<Any?, Any?>
                val loadingMore = third as androidx.compose.runtime.State
                val getter = p1 as z3.e_2
                getter.q(
                    self.size,
                    null,
                    ai.eltano.ui.component.ListGetter(self, 9),
                    androidx.compose.runtime.internal.ComposableLambda(m0.b_2(self, callback, 1), true, 802480018)
                )
                if (loadingMore.value as Boolean) {
                    z3.e_2.p(getter, "loading_more", u0.a_2.a, 2)
                }
                Unit
            }

            24 -> {
                // Type 24: when self.b accepts getter.c with the selection, it calls getter.a()
                // and sets hasAction. This branch only ever sets the flag to true.
                val self = first as u4.j
                val selection = second as nj.f_2
                val hasAction = third as kotlin.jvm.internal.u_2
                val getter = p1 as k6.t_2
                if (self.b(getter.c, selection)) {
                    getter.a()
                    hasAction.a = true
                }
                Unit
            }

            25 -> {
                // Type 25 follows the same menu pattern as showTextSelectionMenu for a u4.n0_2
                // manager. Cut, copy and paste require g to be non-null, paste also needs w.value
                // to be true, and cut and paste need j().
                val selectionManager = first as u4.n0_2
                val launcher = second as CoroutineScope
                val context = third as Context
                val ctxMenuGetter = p1 as i4.a_2
                ctxMenuGetter.a()
                val menuItems = ctxMenuGetter.a

                val isSelectionEmpty = b7.u0_2.d(selectionManager.n().b)
                val canCut = !isSelectionEmpty && selectionManager.j() && selectionManager.g != null
                val cutTask = u4.i0_2(selectionManager, null, 1)
                val onCut = r4.w_2(launcher, cutTask, 1)
                val resources = context.resources
                val r_2 = t3.r(5, onCut, null)
                if (canCut) {
                    val cutString = resources.getString(android.R.string.cut)
                    menuItems.a(j4.d_2(j4.e_2.a, cutString, android.R.attr.actionModeCutDrawable, r_2))
                }

                val canCopy = !b7.u0_2.d(selectionManager.n().b) && selectionManager.g != null
                val copyTask = u4.i0_2(selectionManager, null, 2)
                val onCopy = r4.w_2(launcher, copyTask, 1)
                val resources1 = context.resources
                val r_22 = t3.r(5, onCopy, null)
                if (canCopy) {
                    val copyString = resources1.getString(android.R.string.copy)
                    menuItems.a(j4.d_2(j4.e_2.b, copyString, android.R.attr.actionModeCopyDrawable, r_22))
                }

                val canPaste = selectionManager.j() && (selectionManager.w.value as Boolean) && selectionManager.g != null
                val pasteTask = u4.i0_2(selectionManager, null, 3)
                val onPaste = r4.w_2(launcher, pasteTask, 1)
                val resources2 = context.resources
                val r_23 = t3.r(5, onPaste, null)
                if (canPaste) {
                    val pasteString = resources2.getString(android.R.string.paste)
                    menuItems.a(j4.d_2(j4.e_2.c, pasteString, android.R.attr.actionModePasteDrawable, r_23))
                }

                val canSelectAll = b7.u0_2.e(selectionManager.n().b) != selectionManager.n().a.b.length
                val selectAllEnabled = u4.r0_2(selectionManager, 0)
                val onSelectAll = u4.r0_2(selectionManager, 1)
                val resources3 = context.resources
                val r_24 = t3.r(5, onSelectAll, selectAllEnabled)
                if (canSelectAll) {
                    val selectAllString = resources3.getString(android.R.string.selectAll)
                    menuItems.a(j4.d_2(j4.e_2.d, selectAllString, android.R.attr.actionModeSelectAllDrawable, r_24))
                }

                val canAutofill = selectionManager.j() && b7.u0_2.d(selectionManager.n().b)
                val onAutofill = u4.r0_2(selectionManager, 2)
                val resources4 = context.resources
                val r_25 = t3.r(5, onAutofill, null)
                if (canAutofill) {
                    val autofillString = resources4.getString(android.R.string.autofill)
                    menuItems.a(j4.d_2(j4.e_2.e, autofillString, 0, r_25))
                }

                ctxMenuGetter.a()
                Unit
            }

            26 -> {
                // Type 26 adds the back stack entry to the list and returns a DisposeHandle
                // holding onDispose, the entry and the list.
                val self = first as p5.o
                val listener = second as androidx.navigation.NavBackStackEntry
                val onDispose = third as ub.n_2
                self.add(listener)
                ai.eltano.ui.component.DisposeHandle(onDispose, listener, self, 4)
            }

            27 -> {
                // Type 27 launches DetailCoroutine with the index in the captured scope and
                // returns at once without waiting for it.
                val scope = second as CoroutineScope
                val state = first as x0.d0_2
                val viewParam = third as x0.v2_2
                val index = p1 as Int
                @Suppress("UNCHECKED_CAST")
                scope.launch(block = DetailCoroutine(state, index, viewParam, null, 2) as suspend CoroutineScope.() -> Unit)
                Unit
            }

            else -> {
                // Covers type 28 and every code not listed above. The index is written to
                // indexState before the coroutine is launched.
                val scope = second as CoroutineScope
                val indexState = first as androidx.compose.runtime.MutableIntState
                val target = third as c4.d0_2
                val index = p1 as Int
                indexState.intValue = index
                @Suppress("UNCHECKED_CAST")
                scope.launch(block = c4.c0_2(target, index, null, 2) as suspend CoroutineScope.() -> Unit)
                Unit
            }
        }
    }
}
