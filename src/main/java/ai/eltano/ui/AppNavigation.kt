package ai.eltano.ui

import androidx.compose.runtime.Composable
import app.navigation.routes.AppRouter

/**
 * What MainActivity shows inside MeowTheme: the app's router with its NavHost. A signed-out user
 * starts at "login", a signed-in one at "main".
 */
@Composable
fun AppNavigation() {
    AppRouter()
}
