/*
 * Runs a single scroll on a LazyListState as a suspend body. invoke always restarts it on a fresh
 * copy from create with the same label, index and mode. Each branch calls at most one suspending
 * scroll function and sets label2 to 1 first, so a resumption of invokeSuspend goes straight to
 * the result check. When the first pass needs no scroll, label2 stays 0 and the body returns Unit
 * at once.
 */
package ai.eltano.ui.component

import com.google.android.gms.internal.measurement.j4_2
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * A coroutine body whose label2 records progress: 0 means not started, 1 means resumed after
 * suspending. Mode 0 scrolls to index through androidx.compose.foundation.lazy.LazyListState.f. Mode 1 scrolls to 0 only when index is
 * positive. Mode 2 uses androidx.compose.foundation.lazy.LazyListState.j unless label.i.b() is true or the list is already at index.
 */
class ScrollToIndexSuspendLambda(
    @JvmField val label: androidx.compose.foundation.lazy.LazyListState,
    @JvmField val index: Int,
    completion: kotlin.coroutines.Continuation<*>?,
    @JvmField val mode: Int,
) : nl.i(2, completion as kotlin.coroutines.Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Any value other than 0 or 1 makes invokeSuspend throw IllegalStateException.
     */
    @JvmField
    var label2: Int = 0

    /**
     * Defaults mode to 1. create uses this constructor to rebuild mode 1 copies.
     */
    constructor(label: androidx.compose.foundation.lazy.LazyListState, index: Int, completion: kotlin.coroutines.Continuation<*>?) : this(label, index, completion, 1)

    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        return when (mode) {
            0 -> ScrollToIndexSuspendLambda(label, index, completion, 0)
            1 -> {
                ScrollToIndexSuspendLambda(label, index, completion)
            }

            else -> {
                ScrollToIndexSuspendLambda(label, index, completion, 2)
            }
        }
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val s = scope as CoroutineScope
        val c = completion as kotlin.coroutines.Continuation<*>
        // invokeSuspend takes a Result, so the start value is wrapped in Result.success.
        // getOrThrow then rethrows any failure delivered when the body is resumed.
        return (create(s, c) as ScrollToIndexSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        return when (mode) {
            0 -> {
                when (label2) {
                    0 -> {
                        result.getOrThrow()
                        label2 = 1
                        // startCoroutineUninterceptedOrReturn runs the scroll with this object as
                        // its continuation. When the scroll suspends, its completion resumes this
                        // body with label2 already 1.
                        if ((suspend { label.scrollToItem(index) }).startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) {
                            return coroutineSuspended
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }

            1 -> {
                when (label2) {

                    0 -> {
                        result.getOrThrow()
                        // For example, index 3 scrolls to item 0, while index 0 or -2 returns Unit
                        // without suspending.
                        if (index <= 0) {
                        } else {
                            label2 = 1
                            if ((suspend { label.scrollToItem(0) }).startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) {
                                return coroutineSuspended
                            }
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }

            else -> {
                when (label2) {
                    0 -> {
                        result.getOrThrow()
                        if (label.isScrollInProgress) {
                        } else {
                            // firstVisibleItemIndex is read once. A match with index, such as both
                            // being 5, returns without suspending.
                            val current = label.firstVisibleItemIndex
                            if (current == index) {
                            } else {
                                label2 = 1
                                if ((suspend { label.animateScrollToItem(index) }).startCoroutineUninterceptedOrReturn(this) == coroutineSuspended) {
                                    return coroutineSuspended
                                }
                            }
                        }
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
        }
    }
}
