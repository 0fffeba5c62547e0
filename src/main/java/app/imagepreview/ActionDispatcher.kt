package app.imagepreview

import ai.eltano.server.model.SpeakerItemInfo
import android.app.Dialog
import app.onboarding2.OnboardingViewModel
import b7.t0_2
import b7.u_2
import c5.t_2
import com.google.android.gms.internal.measurement.q6_2
import q6.e0_2
import q6.l_2
import y5.c0_2
import y5.d0_2
import y5.l0_2
import y5.w_2
import y6.x_2
import y6.z_2
import z3.o
import ui.sheet.state.e5_2
import ui.sheet.state.f5_2
import ui.sheet.state.g3_2
import ui.sheet.state.i6_2
import ui.sheet.state.k2_2
import ui.sheet.state.r2_2

/**
 * A [Function1] that runs one of several small actions on [target],
 * selected by [kind].
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * kind selects the branch; any value outside 0 to 8 falls through to the link-annotation
     * branch, so o1 must then be a b7.e_2.
     */
    override fun invoke(o1: Any?): Any? {
        return when (kind) {
            // Adds the speaker's id to the set when it has one.
            0 -> {
                val set = target as LinkedHashSet<Any?>
                val id = (o1 as SpeakerItemInfo).id
                // Returns the result of add, which is false for an id already in the set, or false
                // when id is null.
                if (id != null) set.add(id) else false
            }
            // Stores the given text in the view model's state.
            1 -> {
                val viewModel = target as OnboardingViewModel
                viewModel.recognizedText.value = o1 as String
                Unit
            }
            // Ignores the index and returns the target.
            2 -> {
                target
            }
            3 -> {
                val state = target as z3.h_2
                // o1 may be null; state.e is always passed as the second argument.
                state.I(o1 as Int?, state.e)
            }
            // Scroll delta handler: consumes as much of the delta as the state can scroll.
            4 -> {
                val state = target as o
                // The delta is negated here and negated back on return, so the result has the
                // caller's sign and reports how much was consumed.
                var delta = -(o1 as Float)
                // Nothing is consumed when state.d() is false for a negative delta or state.c() is
                // false for a positive one; a zero delta passes this check.
                if (delta < 0.0f && !state.d() || delta > 0.0f && !state.c()) {
                    delta = 0.0f
                } else {
                    // Any pending scroll beyond half a unit on entry is only reported through
                    // w3.a_2.c; the drag goes on.
                    if (!(kotlin.math.abs(state.h) <= 0.5f)) {
                        w3.a_2.c("entered drag with non-zero pending scroll")
                    }
                    state.d = true
                    state.h += delta
                    if (kotlin.math.abs(state.h) > 0.5f) {
                        val pending = state.h
                        // Rounds the accumulated value, e.g. 1.3 gives 1 step and -1.6 gives -2.
                        val steps = Math.round(pending)
                        var next: z3.j? = (state.f.value as z3.j).d(steps, !state.b)
                        if (next != null) {
                            val current = state.c
                            // When state.c is set, both must shift; if it cannot, next is dropped
                            // and the remeasure path runs instead.
                            if (current != null) {
                                val shifted = current.d(steps, true)
                                if (shifted != null) {
                                    state.c = shifted
                                } else {
                                    next = null
                                }
                            }
                        }
                        if (next != null) {
                            state.g(next, state.b, true)
                            state.v.value = Unit
                            state.i(pending - state.h, next)
                        } else {
                            val remeasurement: e0_2? = state.k
                            remeasurement?.k()
                            state.i(pending - state.h, state.h())
                        }
                    }
                    // A remainder beyond half a unit is removed from the consumed delta and
                    // cleared, e.g. delta 3 with 0.8 left reports 2.2.
                    if (!(kotlin.math.abs(state.h) <= 0.5f)) {
                        delta -= state.h
                        state.h = 0.0f
                    }
                }
                -delta
            }
            5 -> {
                val holder = target as gl.k_2
                x_2.d(o1 as z_2, holder.a as String)
                Unit
            }
            // Draws the border strip along the bottom edge of the shape.
            6 -> {
                val border = target as r2_2
                val drawScope = o1 as v5.c_2
                val width = (border.z.d() as n7.f_2).a
                // Border width in pixels, e.g. width 1 at density 3 gives 3.
                val strokeWidthPx = drawScope.density * width
                val pathA = y5.i.a()
                val shape: l0_2? = border.y
                val outline: w_2 = (shape ?: f5_2.a(l_2.h(border, f5_2.a) as e5_2, t_2.d))
                    .a(drawScope.a.f(), drawScope.a.layoutDirection, drawScope)
                when (outline) {
                    is d0_2 -> y5.g_2.b(pathA, outline.c)
                    is y5.e0_2 -> y5.g_2.c(pathA, outline.c)
                    else -> {
                        if (outline !is c0_2) {
                            // Outline types other than d0_2, y5.e0_2 and c0_2 throw.
                            throw q6_2(0)
                        }
                        y5.g_2.a(pathA, outline.c)
                    }
                }
                val pathB = y5.i.a()
                // The size Long packs width in the high 32 bits and height in the low 32 bits; the
                // strip spans the full width from height minus stroke down to height, e.g. height
                // 100 and stroke 3 give 97 to 100.
                y5.g_2.b(
                    pathB,
                    x5.b_2(
                        0.0f,
                        java.lang.Float.intBitsToFloat((drawScope.a.f() and 0xffffffffL).toInt()) - strokeWidthPx,
                        java.lang.Float.intBitsToFloat((drawScope.a.f() shr 32).toInt()),
                        java.lang.Float.intBitsToFloat((drawScope.a.f() and 0xffffffffL).toInt()),
                    ),
                )
                val pathOp = y5.i.a()
                pathOp.i(pathB, pathA, 1)
                drawScope.a(t3.r(20, pathOp, border))
            }
            // Shows the dialog and returns its dispose handle.
            7 -> {
                val sheetDialog: Dialog = target as g3_2
                sheetDialog.show()
                // The dialog is shown before the handle is created.
                a5.d0_2(sheetDialog, 15)
            }
            8 -> {
                // Matches on equality of k2_2.a with the target.
                val cardItem = target as i6_2
                (o1 as k2_2).a == cardItem
            }
            // Gives link annotations without styles the target styles.
            else -> {
                val styles = target as t0_2
                var range = o1 as b7.e_2
                val annotation = range.a as b7.b_2
                if (annotation is u_2) {
                    if (annotation.b == null) {
                        val url = annotation.a
                        // A u_2 without styles returns at once; ones that already have styles, and
                        // other annotation types, fall through unchanged.
                        return b7.e_2.a(range, u_2(url, styles), 0, 0, 14)
                    }
                }
                if (annotation is b7.t_2) {
                    if (annotation.b == null) {
                        val tag = annotation.a
                        range = b7.e_2.a(range, b7.t_2(tag, styles), 0, 0, 14)
                    }
                }
                range
            }
        }
    }
}
