package app.navigation.routes

import ai.eltano.R
import ai.eltano.ui.component.deviceInfoRow
import ai.eltano.ui.component.titleBar
import ai.eltano.ui.settings.SettingItemType
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.scribe.ui.ScribeScanUiState
import java.net.URLEncoder

/**
 * The "settings" sheet (NavContentLambda id 17): one row a [SettingItemType], each opening its
 * route (the route builder's item handler, t3.SharedLambda kind 10). The Scribe row opens the
 * device page when a Scribe is bound, else the scan.
 */
@Composable
fun ConnectionStatusContent(navController: NavHostController, state: ScribeScanUiState) {
    val rows = listOf(
        SettingItemType.ACCOUNT to stringResource(R.string.account),
        SettingItemType.MY_DEVICES to stringResource(R.string.settings_my_devices),
        SettingItemType.ELTANO_SCRIBE to stringResource(R.string.device_name_scribe),
        SettingItemType.SPEAK_LANGUAGE to stringResource(R.string.setting_speech_language),
        SettingItemType.APP_LANGUAGE to stringResource(R.string.setting_app_language),
        SettingItemType.NEW_FUNCTION to stringResource(R.string.settings_new_function),
        SettingItemType.FEEDBACK to stringResource(R.string.feedback_title),
        SettingItemType.TERMS_OF_SERVICE to stringResource(R.string.settings_terms_of_service),
        SettingItemType.PRIVACY_POLICY to stringResource(R.string.settings_privacy_policy),
    )
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        titleBar(title = stringResource(R.string.settings), onClose = { navController.popBackStack() })
        // The membership page (the first commit's SettingsComposables.SettingsScreen); the sheet closes.
        deviceInfoRow(
            title = stringResource(R.string.membership_title),
            value = "",
            showArrow = true,
            showDivider = true,
            isClickable = true,
            onClick = { navController.navigate("membership") },
        )
        rows.forEachIndexed { index, (type, title) ->
            deviceInfoRow(
                title = title,
                value = if (type == SettingItemType.ELTANO_SCRIBE && state.connectedDevice != null) {
                    state.connectedDevice.name.orEmpty()
                } else {
                    ""
                },
                showArrow = true,
                showDivider = index < rows.lastIndex,
                isClickable = true,
                onClick = { openSettingItem(navController, state, type) },
            )
        }
    }
}

/** The route of a settings row; terms and privacy open in a custom tab, else in the web view sheet. */
internal fun openSettingItem(navController: NavHostController, state: ScribeScanUiState, type: SettingItemType) {
    when (type) {
        SettingItemType.ACCOUNT -> navController.navigate("user_info_screen")
        SettingItemType.MY_DEVICES -> navController.navigate("my_devices")
        // As the route builder's handler (t3.SharedLambda kind 10): the device page opens once (single
        // top); the scan replaces the settings sheet (popUpTo "settings" inclusive, single top).
        SettingItemType.ELTANO_SCRIBE ->
            if (state.hasBoundDevice) {
                navController.navigate("eltano_device", NavActionsBuilder(17) as NavOptionsBuilder.() -> Unit)
            } else {
                navController.navigate("eltano_scan", NavActionsBuilder(18) as NavOptionsBuilder.() -> Unit)
            }
        SettingItemType.SPEAK_LANGUAGE -> navController.navigate("speak_language")
        SettingItemType.APP_LANGUAGE -> navController.navigate("language")
        SettingItemType.NEW_FUNCTION -> navController.navigate("function_new")
        SettingItemType.FEEDBACK -> navController.navigate("feedback")
        SettingItemType.TERMS_OF_SERVICE -> openPolicy(navController, "https://www.notes-app.example/policies/terms-of-service")
        SettingItemType.PRIVACY_POLICY -> openPolicy(navController, "https://www.notes-app.example/policies/privacy-policy")
        // Setting types without a branch do nothing.
        else -> Unit
    }
}

private fun openPolicy(navController: NavHostController, url: String) {
    try {
        val tab = CustomTabsIntent.Builder().setShowTitle(true).build()
        tab.intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
        tab.launchUrl(navController.context, Uri.parse(url))
    } catch (e: Exception) {
        // No custom tab could be opened: the in-app web view sheet shows the page.
        navController.navigate("settings_webview/" + URLEncoder.encode(url, "UTF-8"))
    }
}
