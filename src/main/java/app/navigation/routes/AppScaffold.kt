@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.navigation.routes

import ai.eltano.ui.component.PairLambda
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument

/**
 * The content of AppRouter's Scaffold: TransitionContent kind 0 logs the inner padding and draws
 * SharedTransitionLayout { NavHost(navController, startRoute, builder = LambdaDispatcher(8, ..)) },
 * so the card list ("main") and the card detail can share elements.
 */
@Composable
fun AppScaffold(
    navController: NavHostController,
    startRoute: String,
    innerPadding: PaddingValues,
) {
    TransitionContent(navController, startRoute, 0).invoke(innerPadding, currentComposer, 0)
}

/**
 * Registers every destination of the app's navigation graph (LambdaDispatcher kind 8, the route
 * builder that t3.SharedLambda holds as its variant 8). Full screens are composable destinations; the sheets are
 * dialog destinations, dismissed by back press or a tap outside and drawn at full width ("record"
 * keeps both dismissals off). Placeholders in braces each take one path segment, so callers encode
 * values that contain slashes.
 */
fun NavGraphBuilder.appRoutes(navController: NavHostController, sharedScope: SharedTransitionScope) {
    val sheet = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true, usePlatformDefaultWidth = false)
    composable("splash") { ScreenContent(navController, 0)(this, it) }
    composable("login") { ScreenContent(navController, 1)(this, it) }
    composable("verification/{email}") { ScreenContent(navController, 2)(this, it) }
    composable("webview/{url}") { ScreenContent(navController, 3)(this, it) }
    composable("onboarding") { ScreenContent(navController, 4)(this, it) }
    dialog("language", dialogProperties = sheet) { DialogContent(navController, 15)(it) }
    dialog("function_new", dialogProperties = sheet) { DialogContent(navController, 20)(it) }
    dialog("speak_language", dialogProperties = sheet) { DialogContent(navController, 8)(it) }
    dialog("feedback", dialogProperties = sheet) { DialogContent(navController, 9)(it) }
    dialog("feedback_list", dialogProperties = sheet) { DialogContent(navController, 10)(it) }
    dialog("tags", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 11)(it) }
    composable("user_info_screen") { ScreenContent(navController, 8)(this, it) }
    // The membership page (plans, hosted checkout, log out): SettingsComposables.SettingsScreen.
    composable("membership") { app.obvilia.MembershipRoute(navController) }
    dialog("my_devices", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 12)(it) }
    dialog("case_scan", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 13)(it) }
    dialog("case_device", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 14)(it) }
    dialog("case_device_name_edit", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 16)(it) }
    dialog("settings", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 17)(it) }
    // Text after '?' is a query argument; autoInstall is a Boolean that defaults to false.
    dialog(
        "case_firmware/{version}?autoInstall={autoInstall}",
        arguments = listOf(navArgument("autoInstall", ArgumentLambda(13) as NavArgumentBuilder.() -> Unit)),
        dialogProperties = sheet,
    ) { DialogContent(navController, this@appRoutes, 18)(it) }
    dialog("settings_webview/{url}", dialogProperties = sheet) { DialogContent(navController, 19)(it) }
    composable("main") { SharedScreenContent(navController, sharedScope, 1)(this, it) }
    // Both dismissals are off for the recording sheet.
    dialog(
        "record",
        dialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) { DialogContent(navController, 2)(it) }
    // The detail view model reads the card id as an Int from its SavedStateHandle.
    composable("card_detail/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
        SharedScreenContent(navController, sharedScope, 0)(this, it)
    }
    // This destination reuses one fixed content object instead of building a new one.
    composable("markdown_editor", content = FixedScreens.markdownEditor)
    composable("summary_preference_setup/{step}", arguments = listOf(navArgument("step") { type = NavType.StringType })) {
        ScreenContent(navController, 5)(this, it)
    }
    composable("summary_preference_requirements") { ScreenContent(navController, 6)(this, it) }
    composable("summary_preference_edit") { ScreenContent(navController, 7)(this, it) }
    dialog(
        "calendar_card_detail/{id}",
        arguments = listOf(navArgument("id", ArgumentLambda(0) as NavArgumentBuilder.() -> Unit)),
        dialogProperties = sheet,
    ) { PairLambda(12, navController, sharedScope)(it) }
    dialog("eltano_scan", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 3)(it) }
    dialog("eltano_device", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 4)(it) }
    dialog("eltano_device_name_edit", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 5)(it) }
    dialog("eltano_general_settings", dialogProperties = sheet) { DialogContent(navController, this@appRoutes, 6)(it) }
    dialog(
        "eltano_firmware/{deviceType}/{version}?autoInstall={autoInstall}",
        arguments = listOf(navArgument("autoInstall", ArgumentLambda(5) as NavArgumentBuilder.() -> Unit)),
        dialogProperties = sheet,
    ) { DialogContent(navController, 7)(it) }
    dialog("calendar", dialogProperties = sheet) { DialogContent(navController, 0)(it) }
    // cardId is an optional query argument: absent, it reads as null.
    dialog(
        "calendar_list?cardId={cardId}",
        arguments = listOf(navArgument("cardId") {
            type = NavType.StringType
            nullable = true
            defaultValue = null
        }),
        dialogProperties = sheet,
    ) { DialogContent(navController, 1)(it) }
}
