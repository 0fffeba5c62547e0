// l5.ComposableLambda(block, tracked, key) (the minified ComposableLambdaImpl constructor) ->
// androidx.compose.runtime.internal.composableLambdaInstance(key, tracked, block).
package l5

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

fun ComposableLambda(block: Any, tracked: Boolean, key: Int): ComposableLambda =
    composableLambdaInstance(key, tracked, block)
