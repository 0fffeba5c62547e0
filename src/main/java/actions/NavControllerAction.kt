package actions

import androidx.navigation.NavController

/**
 * The route contents' navigation actions over a NavController (an R8 merge of no-argument
 * lambdas, told apart by kind). The detail route's back action (13) and the calendar's (11) pop the
 * back stack; the main page opens the device list (18), the calendar (19) and the settings sheet
 * (20), the same routes as app.navigation.routes.NavAction's kinds 15 to 17.
 */
class NavControllerAction(
    @JvmField val navController: NavController,
    @JvmField val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            18 -> navController.navigate("my_devices")
            19 -> navController.navigate("calendar")
            20 -> navController.navigate("settings")
            else -> navController.popBackStack()
        }
    }
}
