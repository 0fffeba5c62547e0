package app.obvilia

import ai.eltano.utils.UserSession
import android.content.Context
import host.HostScope
import navigation.GraphDestination
import navigation.NavController
import navigation.NavigationDestination
import navigation.NavigatorProvider
import routeactions.NavCallback
import app.navigation.routes.AppRouterSupport
import app.navigation.routes.NavActionsBuilder

/**
 * One class serves many navigation callbacks. Kind picks the action, and every kind except 2
 * returns Unit.
 */
class NavigationCallback(
    val navigator: NavController,
    val kind: Int
) : Function0<Any> {

    constructor(scope: HostScope, navigator: NavController, kind: Int) : this(navigator, kind)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                navigator.popBackStack()
            }
            1 -> {
                val controller = navigator
                // The back callback stays enabled only while more than one non-graph entry is on the stack
                controller.backCallback.setEnabled(
                    controller.backCallbackEnabled &&
                        controller.impl.backQueue.count { it.destination !is GraphDestination } > 1
                )
            }
            2 -> {
                val controller = navigator
                val context: Context = controller.context
                val navigatorProvider: NavigatorProvider = controller.impl.navigatorProvider
                // Kind 2 is the only branch that returns a value other than Unit: a new
                // NavigationDestination.
                return NavigationDestination()
            }
            3 -> {
                AppRouterSupport.prepare()
                navigator.navigate("main", NavCallback(21))
            }
            4 -> {
                navigator.popBackStack()
            }
            5 -> {
                navigator.navigate("main", NavCallback(19))
            }
            6 -> {
                AppRouterSupport.prepare()
                navigator.navigate("main", NavCallback(20))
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
                    AppRouterSupport.prepare()
                    s2 = "main"
                }
                navigator.navigate(s2, NavCallback(22))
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
                    val state = entry.savedState()
                    if (state != null) {
                        // The state saved on "main" is applied before popping, while the entry is
                        // still on the stack.
                        AppRouterSupport.applyState(state)
                    }
                }
                controller.popBackStack()
            }
            13, 16, 17 -> {
                navigator.popBackStack()
            }
            18 -> {
                NavController.openSettingsPage("speak_language", navigator)
            }
            19 -> {
                NavController.openSettingsPage("language", navigator)
            }
            20 -> {
                navigator.navigate("login", NavActionsBuilder(1))
            }
            21, 22, 23, 24, 25, 26, 27, 28 -> {
                navigator.popBackStack()
            }
            else -> {
                // Kinds not listed above pop back to "main".
                NavController.popUpTo(navigator, "main", false)
            }
        }
        return Unit
    }
}
