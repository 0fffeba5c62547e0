package ui.text.keyboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Hands a text task to the executor provided through [defaultExecutor], if there is one.
 */
object ParallelRunner {
    val defaultExecutor: ProvidableCompositionLocal<Executor?> =
        staticCompositionLocalOf { null }

    /**
     * Submits the task for the given text when an executor is provided and the text qualifies;
     * otherwise does nothing.
     */
    @Composable
    fun runOnExecutor(
        pair: b7.g_2,
        style: b7.v0_2,
        callback: f7.d_2,
        list: List<Any?>
    ) {
        val executor = defaultExecutor.current
        // Only texts of 8 to 999 characters on devices with at least 4 processors qualify.
        // Otherwise nothing is submitted.
        if (executor != null && hasSufficientCores(pair.b.length)) {
            val layoutDirection = r6.h1_2.n.current
            val density = r6.h1_2.h.current
            // The task is rebuilt only when one of these keys changes. It is still submitted on
            // every composition that reaches this point.
            val task = remember(style, layoutDirection, list, pair, density, callback) {
                b3.f_2(style, layoutDirection, list, pair, density, callback, 1)
            }

            try {
                executor.execute(task)
            } catch (e: RejectedExecutionException) {
                // Executor refused the task; skip it
            }
        }
    }

    /**
     * Null until the first qualifying length is checked, then holds the cached processor result.
     */
    var isMultiCore: Boolean? = null

    fun hasSufficientCores(length: Int): Boolean {
        // The length test runs first, so out-of-range lengths never query the runtime.
        return length >= 8 && length < 1000 && 
               (isMultiCore ?: run {
                   val enabled = Runtime.getRuntime().availableProcessors() >= 4
                   this.isMultiCore = enabled
                   enabled
               })
    }

}
