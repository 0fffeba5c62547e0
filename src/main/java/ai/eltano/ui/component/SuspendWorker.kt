package ai.eltano.ui.component

import ui.text.keyboard.p1_2
import app.dispatch6.o
import k6.k0_2
import k6.k_2
import k6.l_2
import k6.s_2
import k6.t_2
import kotlinx.coroutines.isActive
import r6.p2_2
import app.navigation.j
import app.navigation.s3_2
import app.navigation.u1_2
import app.navigation.v1_2
import app.navigation.w1_2
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

/** Suspending blocks run on a receiver; [kind] selects which one runs. */
internal class SuspendWorker(
    private val data: Any?,
    private val argument: Any?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves data null, so this fits only kinds that never read data (1 and 3).
     */
    constructor(argument: Any?, kind: Int) : this(null, argument, kind)

    /**
     * Always kind 2, with the context as data so the loop stops once the context is inactive.
     */
    constructor(context: CoroutineContext, block: suspend (Any?) -> Any?) : this(context, block, 2)

    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            0 -> awaitMoveBeyondThreshold(receiver as k0_2)
            1 -> trackPressUntilReleased(receiver as k0_2)
            2 -> repeatWhileActive(receiver as k0_2)
            3 -> yieldAll(receiver as dm.l_2)
            else -> awaitPressOutcome(receiver as k0_2)
        }
    }

    // Returns the latest change once it is no longer pressed or has moved at least the threshold away.
    private suspend fun awaitMoveBeyondThreshold(scope: k0_2): Any? {
        val down = data as t_2
        val settings = argument as p2_2
        while (true) {
            val event: k_2 = scope.a(l_2.Main)
            // Assumes the event holds at least one change; last() throws NoSuchElementException on
            // an empty list.
            val change = (event.a as List<*>).last() as t_2
            val distance = androidx.compose.ui.geometry.Offset.d(androidx.compose.ui.geometry.Offset.f(change.c, down.c))
            // For example, with a threshold of 8, a change 3 away that is still pressed is
            // skipped, while one 10 away is returned. A released change returns even inside the
            // threshold.
            if (change.d && distance < settings.f()) continue
            return change
        }
    }

    // Calls b() on the first press and d() once that pointer is no longer pressed.
    private suspend fun trackPressUntilReleased(scope: k0_2): Any? {
        val progress = argument as p1_2
        val down = s3_2.c(scope, false, 2) as t_2
        val downPosition = down.c
        progress.b()
        while (true) {
            val event: k_2 = scope.a(l_2.Main)
            val changes = event.a as List<*>
            // Waiting goes on while any change that s_2.e matches to the down change's a is still
            // pressed.
            if (changes.any {
                    val change = it as t_2
                    s_2.e(change.a, down.a) && change.d
                }
            ) continue
            progress.d()
            return Unit
        }
    }

    // Runs the block repeatedly while the context is active, waiting on the final pass after each run.
    @Suppress("UNCHECKED_CAST")
    private suspend fun repeatWhileActive(scope: k0_2): Any? {
        val context = data as CoroutineContext
        val block = argument as suspend (k0_2) -> Any?
        while (context.isActive) {
            try {
                block(scope)
                j.k(scope, l_2.Final)
            } catch (e: CancellationException) {
                // A cancellation from the block is swallowed and the loop goes on. It is rethrown
                // only when the context itself is no longer active.
                if (!context.isActive) throw e
                j.k(scope, l_2.Final)
            }
        }
        return Unit
    }

    // Yields every produced value until the producer returns null.
    private suspend fun yieldAll(scope: dm.l_2): Any? {
        while (true) {
            // The producer is called once per pass, and the first null ends the sequence.
            val value = (argument as o).invoke() ?: return Unit
            scope.a(value)
        }
    }

    // Stores in the result holder whether the press was released, matched classification 2 or was canceled.
    @Suppress("UNCHECKED_CAST")
    private suspend fun awaitPressOutcome(scope: k0_2): Any? {
        val result = argument as Ref.ObjectRef<Any?>
        val canceled = u1_2.a
        while (true) {
            val event: k_2 = scope.a(data as l_2)
            val changes = event.a as List<*>
            // These checks run in order, so an event matching more than one check gets the first
            // outcome. all() is true for an empty list, so changes[0] needs at least one change.
            if (changes.all { s_2.c(it as t_2) }) {
                result.element = v1_2(changes[0] as t_2)
                return Unit
            }
            if (event.c == 2) {
                result.element = w1_2.a
                return Unit
            }
            if (changes.any {
                    val change = it as t_2
                    change.b() || s_2.f(change, scope.f.y, scope.b())
                }
            ) {
                result.element = canceled
                return Unit
            }
            // A second read on the Final pass also cancels if any change there reports b().
            val check: k_2 = scope.a(l_2.Final)
            if ((check.a as List<*>).any { (it as t_2).b() }) {
                result.element = canceled
                return Unit
            }
        }
    }
}
