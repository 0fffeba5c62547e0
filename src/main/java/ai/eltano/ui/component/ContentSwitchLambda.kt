/*
 * Groups several unrelated one-argument callbacks in one class, chosen by mode. The constructor
 * arguments state, value and callback are stored with loose types, and each branch of invoke casts
 * them to the types it needs. A caller must therefore pair each mode with matching argument types,
 * or a ClassCastException follows at invoke time. Every branch returns Unit.
 */
package ai.eltano.ui.component

import com.google.android.gms.internal.measurement.c4_2
import kotlin.jvm.functions.Function1
import o6.n1_2
import o6.o1_2
import ui.sheet.state.q7_2

class ContentSwitchLambda(
    @JvmField val state: Float,
    @JvmField val value: Any?,
    @JvmField val callback: Any?,
    @JvmField val mode: Int,
) : Function1<Any?, Any?> {

    /**
     * Same fields as the primary constructor, with value and state swapped in the parameter order.
     */
    constructor(value: Any?, state: Float, callback: Function<*>?, mode: Int) : this(state, value, callback, mode)

    /**
     * Fixes mode at 5, which invoke handles in its else branch.
     */
    constructor(value: o1_2?, callback: q7_2?, state: Float) : this(state, value, callback, 5)

    override fun invoke(p: Any?): Any? {
        when (mode) {
            0 -> {
                val offsetState = value as androidx.compose.runtime.MutableFloatState
                val swiped = callback as androidx.compose.runtime.MutableState<Any?>
                val delta = p as Float
                val bound = state
                // A zero or negative bound leaves both offsetState and swiped unchanged.
                if (!(bound <= 0f)) {
                    offsetState.g(c4_2.i(delta, 0f, bound))
                    swiped.setValue(true)
                }
                return Unit
            }

            1 -> {
                val views = value as List<*>
                val row = callback as Function4<*, *, *, *>
                val scope = p as z3.e_2

                val count = views.size
                val contentType = ListItemTypeLambda(views, 0)
                val itemContent = ListRowItemContent(views, state, row)
                scope.q(count, null, contentType, androidx.compose.runtime.internal.composableLambdaInstance(2039820996, true, itemContent))
            }

            2 -> {
                val step = value as kotlin.jvm.internal.w_2
                val layout: t3.o2 = callback as c4.w_2

                val animateSizeEffect = p as n3.j
                val anchor = state
                var bound: Float
                // Caps the value read from animateSizeEffect.e at anchor, in the direction of
                // anchor's sign. With anchor 40, a value of 55 gives 40 and 30 gives 30. With
                // anchor -40, a value of -55 gives -40. An anchor of 0 gives 0 without reading the
                // value.
                val amount = when {
                    anchor > 0f -> {
                        bound = (animateSizeEffect.e.getValue() as Number).toFloat()
                        if (bound > anchor) anchor else bound
                    }

                    anchor < 0f -> {
                        bound = (animateSizeEffect.e.getValue() as Number).toFloat()
                        if (bound < anchor) anchor else bound
                    }

                    else -> 0f
                }

                // intended is the part of amount not yet recorded in step.a. animateSizeEffect.a()
                // is called when layout.a returns something other than intended, or when the value
                // was capped. step.a grows by intended in either case: step.a 10 and amount 40
                // give intended 30 and step.a 40.
                val intended = amount - step.a
                if (intended != layout.a(intended) || amount != (animateSizeEffect.e.getValue() as Number).toFloat()) {
                    animateSizeEffect.a()
                }
                step.a += intended
            }

            3 -> {
                val progress = state
                val col = value as y5.e_2
                var lenSquared = callback as y5.j
                val drawScope = p as q6.g0_2

                drawScope.a()
                val np = drawScope.a

                val dm = np.b
                // The value from dm.a0() is handed to ks.m_2.u in the finally block, so that call
                // runs even if drawing throws.
                val save = dm.a0()
                app.sequence.S().m()
                try {
                    val rm = (dm.b as a6.c_2)
                    rm.H(progress, 0f)
                    rm.B(0L, 45f)
                    np.c(col, lenSquared)
                } finally {
                    ks.m_2.u(dm, save)
                }

            }

            4 -> {
                val runner = value as t3.u3_2
                val element = callback as (value: Float) -> Unit
                val passed = p as Long
                // Long.MIN_VALUE marks a runner with no recorded frame time. The first frame
                // stores passed, so its elapsed time is 0.
                if (runner.b == Long.MIN_VALUE) {
                    runner.b = passed
                }
                val oldComputedTargetProgress = runner.e
                val initialVelocity = n3.m_2(oldComputedTargetProgress)
                val error = state
                val threshold = t3.u3_2.f
                // An error of 0 takes the play time from runner.a.c. Otherwise the time since the
                // last frame is divided by error before yl.a_2.F, for example 32 over 2 gives 16.
                val newPlayTime = if (error == 0f) {
                    runner.a.c(n3.m_2(oldComputedTargetProgress), threshold, runner.c)
                } else {
                    yl.a_2.F((passed - runner.b) / error)
                }
                // Progress and runner.c are both computed from the same play time before runner.b
                // and runner.e are overwritten. element receives the old progress minus the new
                // one, so going from 0.8 to 0.5 passes 0.3.
                val newProgress =
                    (runner.a.A(newPlayTime, initialVelocity, threshold, runner.c) as n3.m_2).a
                runner.c = runner.a.k(newPlayTime, initialVelocity, threshold, runner.c) as n3.m_2
                runner.b = passed
                val delta = runner.e - newProgress
                runner.e = newProgress

                element.invoke(delta)
            }

            else -> {
                val toolTipState = value as o1_2
                val newValue = callback as q7_2

                val num = p as n1_2
                // A non-null s takes precedence, and state is only the fallback. Either value is
                // truncated by toInt, so 12.9 becomes 12.
                val currentMinimum = newValue.s
                val minimum = if (currentMinimum != null) {
                    (currentMinimum.d() as Number).toFloat()
                } else {
                    state
                }
                n1_2.l(num, toolTipState, minimum.toInt(), 0)
            }
        }
        return Unit
    }
}
