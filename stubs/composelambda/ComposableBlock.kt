// composelambda.ComposableBlock(block, tracked, key) (the minified ComposableLambdaImpl constructor) ->
// androidx.compose.runtime.internal.composableLambdaInstance(key, tracked, block).
package composelambda

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

fun ComposableBlock(block: Any, tracked: Boolean, key: Int): ComposableLambda =
    composableLambdaInstance(key, tracked, block)
