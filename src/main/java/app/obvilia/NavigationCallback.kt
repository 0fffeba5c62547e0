package app.obvilia

import ai.eltano.utils.UserSession
import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.navigation.routes.NavActionsBuilder
import app.navigation.routes.markGuideSeen
import app.navigation.routes.resetSummaryPreference

/**
 * One class serves many navigation callbacks. Kind picks the action, and every kind except 2
 * returns Unit.
 */
class NavigationCallback(
    val navigator: NavController,
    val kind: Int
) : Function0<Any> {

    constructor(scope: AnimatedContentScope, navigator: NavController, kind: Int) : this(navigator, kind)

    /** Clears the whole back stack (the root graph has id 0) before the new destination. */
    private val clearBackStack: NavOptionsBuilder.() -> Unit = { popUpTo(0) { inclusive = true } }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                navigator.popBackStack()
            }
            1 -> {
                val controller = navigator
                // The back callback stays enabled only while more than one non-graph entry is on the stack
                (controller as? NavHostController)?.enableOnBackPressed(
                    controller.currentBackStack.value.count { it.destination !is NavGraph } > 1
                )
            }
            2 -> {
                val controller = navigator
                // Kind 2 is the only branch that returns a value other than Unit: the controller's
                // inflater of navigation graphs (built from its context and navigator provider).
                return controller.navInflater
            }
            3 -> {
                markGuideSeen()
                navigator.navigate("main", clearBackStack)
            }
            4 -> {
                navigator.popBackStack()
            }
            5 -> {
                navigator.navigate("main", clearBackStack)
            }
            6 -> {
                markGuideSeen()
                navigator.navigate("main", clearBackStack)
            }
            7 -> {
                navigator.popBackStack()
            }
            8 -> {
                val s2: String
                // Logged-out users are sent to "login". Only the route to "main" runs prepare
                // first.
                if (!UserSession.isLoggedIn()) {
                    s2 = "login"
                } else {
                    markGuideSeen()
                    s2 = "main"
                }
                navigator.navigate(s2, clearBackStack)
            }
            9, 10, 11 -> {
                navigator.popBackStack()
            }
            12, 14, 15 -> {
                val controller = navigator
                // Any failure looking up the "main" entry becomes null, so the pop below still
                // runs when "main" is not on the stack.
                val entry = runCatching { controller.getBackStackEntry("main") }.getOrNull()
                if (entry != null) {
                    val state = entry.savedStateHandle
                    // The summary preference flags saved on "main" are reset before popping, while
                    // the entry is still on the stack.
                    resetSummaryPreference(state)
                }
                controller.popBackStack()
            }
            13, 16, 17 -> {
                navigator.popBackStack()
            }
            18 -> {
                navigator.navigate("speak_language")
            }
            19 -> {
                navigator.navigate("language")
            }
            20 -> {
                navigator.navigate("login", NavActionsBuilder(1) as NavOptionsBuilder.() -> Unit)
            }
            21, 22, 23, 24, 25, 26, 27, 28 -> {
                navigator.popBackStack()
            }
            else -> {
                // Kinds not listed above pop back to "main".
                navigator.popBackStack("main", false)
            }
        }
        return Unit
    }
}
