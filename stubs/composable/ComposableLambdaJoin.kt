package composable

import androidx.compose.runtime.internal.composableLambdaInstance

/*
 * Stands for Compose's androidx.compose.runtime.internal.ComposableLambda under this package's
 * name; the constructor form (block, tracked, key) of the first commit hands on to
 * composableLambdaInstance(key, tracked, block), the singleton a Compose compiler writes for a
 * lambda without captures.
 */
typealias ComposableLambda = androidx.compose.runtime.internal.ComposableLambda

fun ComposableLambda(block: Any, tracked: Boolean, key: Int): ComposableLambda =
    composableLambdaInstance(key, tracked, block)
