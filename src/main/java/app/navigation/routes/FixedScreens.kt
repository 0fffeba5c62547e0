package app.navigation.routes

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavBackStackEntry

/**
 * Route contents that capture nothing, so the route builder reuses one object instead of building
 * a ComposableLambda per graph. They hand on to AppRouter's composable singletons (AppRouterSupport.kt).
 */
object FixedScreens {
    /**
     * The "markdown_editor" destination: AppRouter's singleton of an empty destination body
     * (bluetoothStatusLambda = ComposeSlotDispatcher kind 9). Nothing in the app navigates to this route.
     */
    val markdownEditor: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        bluetoothStatusLambda(this, entry, currentComposer, 0)
    }
}
