// Lets a Kotlin stub host that is handed the caller's Composer (minified code drives the composer by
// hand) run a real composable: a @Composable lambda is a Function2<Composer, Int, R> at run time.
package composejoin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

object ComposableCall {
    /** Runs [content] in the composition of [composer] and returns its result. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> call(composer: Composer, content: @Composable () -> T): T =
        (content as (Composer, Int) -> T).invoke(composer, 0)

    /** Inside a composable: runs a minified content lambda (a Function2<Composer, Int, *>). */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun content(block: Any) {
        (block as (Composer, Int) -> Any?).invoke(currentComposer, 0)
    }

    /** Inside a RowScope composable: runs a minified row content lambda (a Function3<RowScope, Composer, Int, *>). */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun rowContent(scope: androidx.compose.foundation.layout.RowScope, block: Any) {
        // A ComposableLambda is every FunctionN at once and Kotlin's checked cast to a 3-ary function
        // reads its arity as 2 (ClassCastException), so a composable lambda is invoked through its own type.
        if (block is androidx.compose.runtime.internal.ComposableLambda) block.invoke(scope, currentComposer, 0)
        else (block as (androidx.compose.foundation.layout.RowScope, Composer, Int) -> Any?).invoke(scope, currentComposer, 0)
    }
}
