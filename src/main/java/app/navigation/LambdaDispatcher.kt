@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.navigation

import androidx.compose.animation.SharedTransitionScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import app.navigation.routes.appRoutes

/**
 * One function object shared by several call sites (the same merged lambda class as t3.SharedLambda,
 * whose other kinds are library code); [kind] selects the behaviour and [first] and [second] hold
 * what it captured. Kind 8 is the app's navigation graph: the builder TransitionContent hands to
 * NavHost, with the NavHostController as [first] and the SharedTransitionScope as [second].
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Unit {

    override fun invoke(argument: Any?) {
        when (kind) {
            8 -> (argument as NavGraphBuilder).appRoutes(first as NavHostController, second as SharedTransitionScope)
            // Kind 13 (CardLaunchAction's completion handler) is t3.SharedLambda's variant 13; it joins
            // here with its caller's part.
            else -> throw IllegalArgumentException("LambdaDispatcher has no kind $kind")
        }
    }
}
