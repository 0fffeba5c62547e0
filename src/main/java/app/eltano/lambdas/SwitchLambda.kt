/*
 * Runs one of thirty one-argument callbacks chosen by the integer kind fixed at construction:
 * kinds 0 to 28 select their own branch, and any other value falls to the final scroll branch.
 * Each branch casts first, second and the call argument to the types it needs, so a kind paired
 * with the wrong captures fails with a ClassCastException at the first cast. The class keeps no
 * state of its own between calls; anything that persists lives in the captured objects. Several
 * branches return a DetailDisposeAction or ComponentDisposeAction built from the same captures,
 * branches 10 and 11 return what their delegate call returns, and the rest return Unit.
 */
package app.eltano.lambdas

import ai.eltano.R
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.ComponentDisposeAction
import ai.eltano.ui.component.EffectCoroutine
import ai.eltano.ui.component.ListGetter
import ai.eltano.ui.detail.DetailDisposeAction
import ai.eltano.utils.UiUtils

import android.content.Context
import android.widget.Toast

import java.time.LocalDate
import java.util.concurrent.CompletableFuture

import kotlin.jvm.internal.w_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.future.FutureKt
import kotlinx.coroutines.launch

/**
 * One-argument callback that picks its behaviour by [kind] and works on the
 * captured values [first] and [second].
 */
class SwitchLambda(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Function1<Any?, Any?> {

    /**
     * Fixes kind at 6, so the range and the holder become the first and second captures that
     * branch 6 reads.
     */
    constructor(owner: g4.d2_2, first: b7.e_2, second: g4.i1_2) : this(6, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val cache = first as io.sentry.internal.debugmeta.c_2
                val request = second as f7.s_2
                val result = arg as f7.u_2
                // The test of result.b and the resulting call on cache.c both run while holding
                // the monitor of cache.b, so concurrent invocations sharing that object are
                // serialized.
                synchronized(cache.b as gq.b_2) {
                    if (result.b) {
                        (cache.c as k3.s_2).d(request, result)
                    } else {
                        (cache.c as k3.s_2).e(request)
                    }
                }
                Unit
            }
            1 -> {
                val total = first as w_2
                val reachedState = second as androidx.compose.runtime.MutableState<Any?>
                val change = arg as k6.t_2
                val delta = k6.s_2.h(change, false)
                // the low 32 bits hold the vertical component
                total.a = Float.fromBits((delta and 0xffffffffL).toInt()) + total.a
                // total.a accumulates across calls, so the flag reflects the running sum and not a
                // single event: vertical deltas of 50 then 40 give 90 and set true, and a later
                // delta of -20 brings it to 70 and sets false again.
                reachedState.setValue(total.a > 80.0f)
                change.a()
                Unit
            }
            2 -> {
                val previous = first as g7.w_2?
                val onChange = second as Function1<Any?, Any?>
                val current = arg as g7.w_2?
                if (previous != current) {
                    onChange.invoke(current)
                }
                Unit
            }
            3 -> {
                val state = first as g4.h1_2
                val paint = second as y5.m_2
                val drawScope = arg as q6.g0_2
                drawScope.a()
                // Both states must hold Booleans; the draw runs when either is true, and t is not
                // read when s is already true.
                if (state.s.getValue() as Boolean || state.t.getValue() as Boolean) {
                    a6.e_2.M0(drawScope, paint, 0L, 0L, 0.0f, null, 126)
                }
                Unit
            }
            4 -> {
                val items = first as List<*>?
                val source = second as g4.j1_2
                val builder = arg as o6.n1_2
                val pairs = g4.j0_2.o(items, source.b as () -> Unit)
                // When o returns null nothing is added; otherwise each key goes to the builder
                // with the value from its provider, or 0L when the provider is null.
                if (pairs != null) {
                    val size = pairs.size
                    for (i in 0 until size) {
                        val pair = pairs[i] as Pair<Any?, Any?>
                        val key = pair.a as o6.o1_2
                        val provider = pair.b as (() -> Unit)?
                        o6.n1_2.k(builder, key, if (provider != null) (provider.invoke() as n7.j).a else 0L)
                    }
                }
                Unit
            }
            // Only builds the action from the captures; arg is ignored.
            5 ->
                DetailDisposeAction(3, first as androidx.compose.runtime.MutableState<Any?>, second as v3.k_2)
            6 -> {
                val range = first as b7.e_2
                val flagsState = (second as g4.i1_2).b
                val scope = arg as g4.m1_2
                val annotation = range.a as b7.v_2
                val baseStyle: b7.n0_2? = annotation.a()?.a
                // Flag bits 1, 2 and 4 of flagsState.f() each enable one optional style, and every
                // step merges onto the running result through c. A non-null base is carried
                // forward even when bit 1 is clear, as base.c(null). For example, f() = 4 with a
                // base gives base.c(null), then that.c(null), then that.c(d).
                var flag1Style: b7.n0_2? = if ((flagsState.f() and 1) != 0) annotation.a()?.b else null
                if (baseStyle != null) {
                    flag1Style = baseStyle.c(flag1Style)
                }
                var flag2Style: b7.n0_2? = if ((flagsState.f() and 2) != 0) annotation.a()?.c else null
                if (flag1Style != null) {
                    flag2Style = flag1Style.c(flag2Style)
                }
                val flag4Style: b7.n0_2? = if ((flagsState.f() and 4) != 0) annotation.a()?.d else null
                val style = if (flag2Style != null) flag2Style.c(flag4Style) else flag4Style
                val found = kotlin.jvm.internal.u_2()
                // scope.b is overwritten on every call with the result of scope.a.c on an object
                // built from a fresh holder, the range and the merged style.
                scope.b = scope.a.c(a5.c0_2(found, range, style, 11))
                Unit
            }
            7 -> {
                val owner = first as g4.d2_2
                val range = second as b7.e_2
                val layerScope = arg as y5.i0_2
                val text = owner.b
                val layoutState = owner.a
                val current = layoutState.getValue() as b7.s0_2?
                var path: y5.g_2? = null
                // A path is built only when the layout state still belongs to owner.b. If the text
                // differs or no layout exists yet, path stays null and layerScope is left
                // untouched.
                if (text == (if (current != null) current.a.a else null)) {
                    val layout = layoutState.getValue() as b7.s0_2?
                    if (layout != null) {
                        val paragraph = layout.b
                        val validRange = g4.d2_2.c(range, layout)
                        if (validRange != null) {
                            val end = validRange.c
                            val start = validRange.b
                            val rangePath = layout.i(start, end)
                            val firstBox = layout.b(start)
                            // The end of the valid range is exclusive, so the last character's box
                            // is read at end - 1.
                            val lastIndex = end - 1
                            val lastBox = layout.b(lastIndex)
                            // When paragraph.d gives the same value for start and the last index,
                            // x is the smaller of the two boxes' a values; otherwise x is 0. For
                            // example, a values of 40 and 10 give x = 10.
                            val x = if (paragraph.d(start) == paragraph.d(lastIndex)) Math.min(lastBox.a, firstBox.a) else 0.0f
                            val y = firstBox.b
                            // packs (x, y) into one long and flips both sign bits, i.e. moves by the negated offset
                            rangePath.l(((y.toRawBits().toLong() and 0xffffffffL) or (x.toRawBits().toLong() shl 32)) xor -0x7fffffff80000000L)
                            path = rangePath
                        }
                    }
                }
                val shape = if (path != null) g4.c2_2(path) else null
                // A found path is wrapped and passed to m, then d(true) is set. With no path,
                // neither call happens.
                if (shape != null) {
                    layerScope.m(shape)
                    layerScope.d(true)
                }
                Unit
            }
            8 -> {
                val fixedItems = first as List<*>?
                val lazyItems = second as List<*>?
                val builder = arg as o6.n1_2
                // Either list may be null and is then skipped. Fixed entries carry their value
                // directly and are added first; lazy entries resolve through their provider, with
                // 0L for a null provider.
                if (fixedItems != null) {
                    val size = fixedItems.size
                    for (i in 0 until size) {
                        val pair = fixedItems[i] as Pair<Any?, Any?>
                        o6.n1_2.k(builder, pair.a as o6.o1_2, (pair.b as n7.j).a)
                    }
                }
                if (lazyItems != null) {
                    val size = lazyItems.size
                    for (i in 0 until size) {
                        val pair = lazyItems[i] as Pair<Any?, Any?>
                        val key = pair.a as o6.o1_2
                        val provider = pair.b as (() -> Unit)?
                        o6.n1_2.k(builder, key, if (provider != null) (provider.invoke() as n7.j).a else 0L)
                    }
                }
                Unit
            }
            9 -> {
                val context = first as Context
                val holder = second as h1.d_2
                val value = arg as Int
                // performFeedback with the constant 6 runs before holder.h receives the new
                // integer.
                UiUtils.performFeedback(context, 6)
                holder.h.setValue(value)
                Unit
            }
            10 ->
                HandlerContext.D(first as HandlerContext, second as io.sentry.android.core.y_2, arg as Throwable?)
            11 ->
                FutureKt.b(first as CompletableFuture<*>, second as Deferred<*>, arg as Throwable?)
            12 -> {
                val items = first
                val navigator = second as androidx.navigation.NavController
                val listScope = arg as z3.e_2
                val keySelector = k1.b_2(5)
                // The count passed to q is the list size at this call. The key, content-type and
                // content functions are all built over the same list, and the content function
                // also captures the navigator.
                val size = (items as List<*>).size
                val key = a5.n0_2(8, keySelector, items)
                val contentType = d5.e_2(items, 3)
                val content = ak.g_2(2, items, navigator)
                listScope.q(size, key, contentType, l5.f_2(content, true, 802480018))
                Unit
            }
            13 -> {
                val calendarState = first as l0.m_2
                val navigator = second as androidx.navigation.NavController
                val date = arg as LocalDate
                // calendarState.k(date) runs before navigating to the route string calendar_list.
                calendarState.k(date)
                androidx.navigation.NavController.d("calendar_list", navigator)
                Unit
            }
            14 -> {
                val items = first as List<*>
                val onItem = second as Function1<*, *>
                val rowScope = arg as z3.e_2
                val size = items.size
                val contentType = ListGetter(items, 6)
                val content = m0.b_2(items, onItem, 0)
                // Unlike branch 12, no key function is passed, so q receives null for keys.
                rowScope.q(size, null, contentType, l5.f_2(content, true, 802480018))
                Unit
            }
            15 -> {
                val calendarState = first as l0.m_2
                val onDate = second as Function1<Any?, Any?>
                val date = arg as LocalDate
                // Same as branch 13, except that the date is handed to onDate instead of
                // navigating.
                calendarState.k(date)
                onDate.invoke(date)
                Unit
            }
            16 -> {
                val holder = first as n3.i0_2
                val entry = second as n3.g0_2
                // The entry goes to holder.a.b and holder.b is set to true before the kind 5
                // action over the same holder and entry is returned.
                holder.a.b(entry)
                holder.b.setValue(true)
                DetailDisposeAction(5, holder, entry)
            }
            17 -> {
                val scope = first as CoroutineScope
                val target = second as n3.s1_2
                // UNDISPATCHED runs EffectCoroutine on the calling thread up to its first
                // suspension before launch returns. The returned ComponentDisposeAction captures
                // neither scope nor target.
                scope.launch(start = CoroutineStart.UNDISPATCHED, block = EffectCoroutine(target, null))
                ComponentDisposeAction(3)
            }
            18 -> {
                val owner = first as n3.s1_2
                val child = second as n3.r1_2
                // child is added to owner.i, and the kind 8 action is built over the same pair;
                // branch 19 does the same with owner.j and kind 6.
                owner.i.add(child)
                DetailDisposeAction(8, owner, child)
            }
            19 -> {
                val owner = first as n3.s1_2
                val child = second as n3.s1_2
                owner.j.add(child)
                DetailDisposeAction(6, owner, child)
            }
            // Unlike 18 and 19, nothing is added here; only the kind 7 action is built.
            20 ->
                DetailDisposeAction(7, first as n3.s1_2, second as n3.o1_2)
            21 -> {
                val registry = first as v3.k_2
                val entry = second as v3.l_2
                // Branches 21 and 24 differ only in the entry type cast before registry.b, and
                // both ignore arg.
                registry.b(entry)
                Unit
            }
            22 -> {
                val path = first as y5.g_2
                val paint = second as y5.m_2
                val drawScope = arg as q6.g0_2
                // drawScope.a() is called before drawing, as in branches 3 and 23; the path and
                // paint come straight from the captures.
                drawScope.a()
                a6.e_2.q(drawScope, path, paint, 0.0f, null, 60)
                Unit
            }
            23 -> {
                val outline = first as y5.c0_2
                val paint = second as y5.m_2
                val drawScope = arg as q6.g0_2
                drawScope.a()
                // Draws the path held in outline.c rather than a captured path.
                a6.e_2.q(drawScope, outline.c, paint, 0.0f, null, 60)
                Unit
            }
            24 -> {
                val registry = first as v3.k_2
                val entry = second as v3.j
                registry.b(entry)
                Unit
            }
            25 -> {
                val viewModel = first as CaseScanViewModel
                val context = second as Context
                val result = arg as Map<*, *>
                // An empty result (a dismissed request) counts as denied.
                if (result.isNotEmpty() && result.values.all { it as Boolean }) {
                    viewModel.onPermissionsGranted()
                } else {
                    Toast.makeText(context, R.string.bluetooth_permission_denied, Toast.LENGTH_SHORT).show()
                }
                Unit
            }
            // Only builds the kind 11 action from the two captures; arg is ignored.
            26 ->
                DetailDisposeAction(11, first as x0.v2_2, second as t0.y_2)
            27 -> {
                val registry = first as u1.a_2
                val entry = second as t1.f_2
                // registry.a receives the entry before the kind 12 action is returned; branch 28
                // does the same with its own entry type and kind 13.
                registry.a(entry)
                DetailDisposeAction(12, registry, entry)
            }
            28 -> {
                val registry = first as u1.a_2
                val entry = second as t1.h_2
                registry.a(entry)
                DetailDisposeAction(13, registry, entry)
            }
            else -> {
                val node = first as t3.n_2
                val scrollScope = second as t3.p_2
                // The second argument is -1 when node.v1() is true and 1 otherwise, so that flag
                // chooses the sign applied to arg's packed offset.
                val delta = androidx.compose.ui.geometry.Offset.h((arg as t3.l0_2).a, if (node.v1()) -1.0f else 1.0f)
                // low 32 bits hold the vertical component, high 32 bits the horizontal one
                val amount = Float.fromBits((if (node.J == t3.f2_2.Vertical) delta and 0xffffffffL else delta shr 32).toInt())
                // Only the axis matching node.J is kept and the other is discarded; the kept value
                // passes through node.I.d before reaching t3.p_2.b with scrollScope.
                t3.p_2.b(scrollScope, node.I.d(amount))
                Unit
            }
        }
    }
}
