/*
 * A two-argument callback whose kind fixes what it does. Kind 0 navigates to a function detail
 * route; kinds 1, 2 and every other value call a language or settings screen. The handlers passed
 * to those screens wrap the same NavController with fixed codes.
 */
package app.obvilia

import androidx.navigation.NavController
import ai.eltano.utils.LanguageManager
import app.calendar2.NavigationHandler
import app.language.AppLanguagePicker
import app.language.SpeakLanguagePicker
import app.navigation.routes.NavAction
import app.navigation.routes.NavigateAction

// kind selects which of the navigation callbacks or screens this instance stands for
class RouteScreenLambda(
    private val navController: NavController,
    private val kind: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                // In kind 0, these casts throw if the arguments are null or of other types.
                val functionData = first as FunctionData
                val index = second as Int
                // The index goes straight into the route, so index 3 navigates to
                // "function_detail_screen/3".
                navController.navigate("function_detail_screen/$index")
            }
            1 -> SpeakLanguagePicker(
                drawerState = null,
                onDismiss = NavigationHandler(
                    navController = navController,
                    kt = 6,
                ),
                onLanguageSelected = NavigateAction(navController, 17),
            )
            // The two language links get separate NavAction codes, 2 and 3, on the same
            // controller.
            2 -> SettingsSheet(
                onNavigateToLanguage = NavAction(
                    navController = navController,
                    kt = 2,
                ),
                onNavigateToSpeakLanguage = NavAction(
                    navController = navController,
                    kt = 3,
                ),
            )
            else -> AppLanguagePicker(
                selectedTag = LanguageManager.getSavedLanguageTag(),
                onBack = NavigationHandler(navController, 7),
                onLanguageSelected = NavigateAction(navController, 21),
            )
        }
    }
}
