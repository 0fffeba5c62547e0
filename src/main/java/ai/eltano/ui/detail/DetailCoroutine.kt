/*
 * Runs one of five suspend routines chosen by kind: scrolling a pager to its target page, counting
 * an int state down from 28 once per second, loading a card by id for an overlay, scrolling a lazy
 * list to a page, and a scroll driven from a pointer scope. The subject, index and extra slots
 * hold different types for each kind and are cast back inside invoke, so a constructor call that
 * pairs the wrong kind with its values fails with a ClassCastException only when the function
 * runs.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DetailCoroutine(
    private val subject: Any?,
    private val index: Int,
    private val extra: Any?,
    private val kind: Int
) : suspend (Any?) -> Unit {

    /**
     * Kind 0 stores the pager in subject and the second argument in extra, and leaves index at 0.
     */
    constructor(pager: DetailDiscussPagerState, pagerState: c4.c_2) : this(pager, 0, pagerState, 0)

    /**
     * Kind 1 uses only extra, which holds the state that the countdown writes.
     */
    constructor(countdown: androidx.compose.runtime.MutableIntState) : this(null, 0, countdown, 1)

    /**
     * Kind 4 stores page in index and the list state in extra, and leaves subject null.
     */
    constructor(gestureState: androidx.compose.foundation.lazy.LazyListState, page: Int) : this(null, page, gestureState, 4)

    // The calls wrapped in suspendCoroutineUninterceptedOrReturn take their continuation explicitly.
    override suspend fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                val pagerState = extra as c4.c_2
                val pager = subject as DetailDiscussPagerState
                val targetPage = pager.targetPage
                // Only scroll to a page that exists and is not already the current one
                if (targetPage < 0 || targetPage >= pager.pageCount || (pagerState.d.c as androidx.compose.runtime.MutableIntState).f() == targetPage) {
                    return
                }
                // Waits 50 ms before scrolling. Because delay is cancellable, a cancellation
                // during the wait skips the scroll.
                delay(50L)
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    c4.d0_2.g(pagerState, targetPage, null, continuation, 6)
                }
            }
            1 -> {
                val state = extra as androidx.compose.runtime.MutableIntState
                val coroutineScope = receiver as CoroutineScope
                // Counts down from 28 once per second while the scope stays active
                state.intValue = 28
                // Starting from 28, the state reads 25 after three ticks and 0 after 28 seconds.
                // If the scope stops or a delay is cancelled first, the last value written stays
                // in the state.
                var remaining = 28
                while (remaining > 0 && coroutineScope.isActive) {
                    delay(1000L)
                    remaining--
                    state.intValue = remaining
                }
            }
            2 -> {
                // Kind 2 has no secondary constructor, so subject, index (the card id) and extra
                // must come through the primary one.
                val cardId = index
                val card = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    (subject as x0.d0_2).p(cardId, continuation)
                } as CardItem?
                if (card != null) {
                    (extra as x0.v2_2).u(card)
                } else {
                    ts.c_2.a.j("DiscussScreen: card $cardId not found for overlay")
                }
            }
            3 -> {
                val cards = subject as List<*>
                val page = index
                // With three cards, pages 0 to 2 scroll and pages -1 or 3 do nothing.
                if (!cards.isEmpty() && page >= 0 && page < cards.size) {
                    val state = extra as androidx.compose.foundation.lazy.LazyListState
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                        z3.o.f(state, page, continuation)
                    }
                }
            }
            else -> {
                // Kind 4 and any unknown kind end up here, so receiver must have the pointer scope
                // type or the cast throws.
                val pointerScope = receiver as t3.o2
                val state = extra as androidx.compose.foundation.lazy.LazyListState
                val handler = c4.w_2(pointerScope, state, 1)
                val page = index
                val density = (state.f.value as z3.j).i
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    b4.c1_2.a(handler, page, 100, density, continuation)
                }
            }
        }
    }
}
