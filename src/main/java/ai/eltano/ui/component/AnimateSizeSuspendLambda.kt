/*
 * Runs a one-shot animation of label toward target as a restartable suspend body. invoke builds a
 * fresh copy through create with the same label, target and mode, then starts it with
 * invokeSuspend. The state field is set to 1 just before the call to n3.d_2.c. If that call
 * returns COROUTINE_SUSPENDED, a later resumption re-enters invokeSuspend in branch 1, which only
 * passes the result to j4_2.L and finishes. Mode 0 skips the animation when n7.f_2.c returns true
 * for the current value and target. Every other mode always starts it, with a boxed Float.
 */
package ai.eltano.ui.component

import com.google.android.gms.internal.measurement.j4_2
import kotlinx.coroutines.CoroutineScope

class AnimateSizeSuspendLambda(
    @JvmField val label: n3.d_2,
    @JvmField val target: Float,
    completion: kotlin.coroutines.Continuation<*>?,
    @JvmField val mode: Int,
) : nl.i(2, completion as kotlin.coroutines.Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Stays 0 until the first pass reaches the animation call. It is set to 1 before that call so
     * a resumed invokeSuspend lands in the finishing branch. Any other value makes invokeSuspend
     * throw.
     */
    @JvmField
    var state = 0

    /**
     * Any mode other than 0 or 1 becomes 2 in the copy. invokeSuspend treats every nonzero mode
     * alike, so the copy behaves the same as the original.
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        return when (mode) {
            0 -> AnimateSizeSuspendLambda(label, target, completion, 0)
            1 -> AnimateSizeSuspendLambda(label, target, completion, 1)
            else -> AnimateSizeSuspendLambda(label, target, completion, 2)
        }
    }

    /**
     * Each call runs on a new instance, so state starts at 0 even if this object has already run.
     * The scope is only cast; create ignores it.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val s = scope as CoroutineScope
        val c = completion as kotlin.coroutines.Continuation<*>
        return (create(s, c) as AnimateSizeSuspendLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = ml.a_2.COROUTINE_SUSPENDED
        return when (mode) {
            0 -> {
                when (state) {
                    0 -> {
                        j4_2.L(result)
                        val currentHeight = (label.e.getValue() as n7.f_2).a
                        if (!n7.f_2.c(currentHeight, target)) {
                            val initialValue = n7.f_2(target)
                            // Mode 0 passes 300 and FastOutSlowInEasing to n3.e_2.s. The else branch uses 500
                            // and b1.a_2.h_3.
                            val infinite = n3.e_2.s(300, 2, androidx.compose.animation.core.FastOutSlowInEasing)
                            state = 1
                            // The 12 and null are passed through unchanged. If the call completes
                            // without suspending, control falls through to Unit with state left at
                            // 1.
                            if (n3.d_2.c(
                                    label,
                                    initialValue,
                                    infinite,
                                    null,
                                    this,
                                    12
                                ) == coroutineSuspended
                            ) {
                                return coroutineSuspended
                            }
                        }
                    }

                    1 -> {
                        j4_2.L(result)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }

            else -> {
                when (state) {
                    0 -> {
                        j4_2.L(result)
                        // Unlike mode 0, there is no equality check here, so the call is made even
                        // when the current value already equals target.
                        val initialValue = java.lang.Float(target)
                        val infinite = n3.e_2.s(500, 2, b1.a_2.h_3)
                        state = 1
                        if (n3.d_2.c(
                                label,
                                initialValue,
                                infinite,
                                null,
                                this,
                                12
                            ) == coroutineSuspended
                        ) {
                            return coroutineSuspended
                        }
                    }

                    1 -> {
                        j4_2.L(result)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
        }
    }
}
