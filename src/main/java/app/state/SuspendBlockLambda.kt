/*
 * Implements a one-argument suspend lambda as a state machine. Each invocation copies the captured
 * values into a fresh instance bound to the given continuation. On first entry it builds a
 * SettingsViewModel block from those values and runs it inside coroutineScope. label records
 * progress, so a resumed continuation only rethrows a failure or returns Unit.
 */
package app.state

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import nl.i as SuspendLambda
import kotlin.jvm.functions.Function1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
class SuspendBlockLambda(
    val first: Any?, val second: Any?,
    val config: AppSettings,
    val state: SliderCallbacks,
    val scale: Float,
    e: Continuation<Any?>?,
) : SuspendLambda(1, e), Function1<Any?, Any?> {

    /**
     * Zero before the block starts and one after it has been launched; invokeSuspend rejects any
     * other value.
     */
    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> {
        // Copies the captured values into a new instance bound to completion, so each run keeps
        // its own label.
        return SuspendBlockLambda(this.first, this.second, this.config, this.state, this.scale, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?): Any? {
        // The argument is the completion continuation; the run starts at once and returns either
        // COROUTINE_SUSPENDED or Unit.
        return (create(p1 as Continuation<*>) as SuspendBlockLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.throwOnFailure()
                val f1: Float = this.scale
                val f2: Any? = this.first
                val f3: Any? = this.second
                val f4: AppSettings = this.config
                val f5: SliderCallbacks = this.state
                val f6 = SettingsViewModel(f2, f3, f4, f5, f1, null)
                // Set before starting the block so that a later resume enters branch 1 instead of
                // running the block again.
                this.label = 1

                // run the block in a child scope and resume this continuation once it completes
                val scoped: suspend () -> Any? = { coroutineScope(f6 as suspend CoroutineScope.() -> Any?) }
                // If the block finishes without suspending, control falls through to return Unit
                // directly.
                if (scoped.startCoroutineUninterceptedOrReturn(this) === suspended) {
                    return suspended
                }
            }
            // Reached when resumed after suspension; a failed child scope rethrows here, otherwise
            // Unit is returned.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
