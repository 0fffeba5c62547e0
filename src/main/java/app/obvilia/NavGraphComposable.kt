/*
 * Adapts a four-argument function (animated scope, back stack entry, two untyped values) to call
 * one of two screens chosen by kind. Kind 0 calls FunctionListScreen with a kind 0
 * RouteScreenLambda; every other kind calls ItemRow with the entry's "index" argument.
 */
package app.obvilia

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

// kind selects the destination whose content this instance renders
class NavGraphComposable(
    private val graph: CardStatusResult,
    private val navController: NavController,
    private val content: () -> Unit,
    private val kind: Int,
) : Function4<AnimatedContentScope, NavBackStackEntry, Any?, Any?, Unit> {
    override fun invoke(
        composableScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Any?,
        changed: Any?
    ) {
        // The two untyped parameters are never read. If the entry has no arguments bundle, ItemRow
        // gets a destinationId of 0.
        when (kind) {
            0 -> {
                val routeLambda = RouteScreenLambda(navController, 0)
                FunctionListScreen(graph, routeLambda, content)

            }
            else -> ItemRow(
                destinationId = backStackEntry.arguments?.getInt("index") ?: 0,
                navGraph = graph,
                onBottomTabSelected = CardNavAction(navController, 0),
                selectedTabResId = content,
            )
        }
    }
}
