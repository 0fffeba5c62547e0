@file:OptIn(ExperimentalMaterial3Api::class)
package app.navigation.routes

import ai.eltano.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.feedback.FeedbackComposables
import app.obvilia.SettingsSheet
import kotlinx.coroutines.CoroutineScope

/*
 * Sheet contents of NavContentLambda (DialogContent) that need no device view model: the calendar
 * sheet's header, the feedback sheets ("feedback" = id 9, "feedback_list" = id 10) and the
 * content of any id without its own branch ("function_new").
 */

/** The calendar sheet's header (id 0): the sheet's drag handle, centred. */
@Composable
fun ScreenHeader0() {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        BottomSheetDefaults.DragHandle()
    }
}

/**
 * "feedback" (id 9): the feedback form. Sending it closes the sheet through [onDismiss] (which
 * hides the sheet, then pops it); its history button opens the "feedback_list" sheet.
 */
@Composable
fun DeviceSheetContent(
    onDismiss: () -> Unit,
    navController: NavHostController,
) {
    FeedbackComposables.FeedbackScreen(
        onDismiss = onDismiss,
        onOpenHistory = { navController.navigate("feedback_list") },
    )
}

/**
 * "feedback_list" (id 10): the list of earlier feedback; its close button hides the sheet and pops
 * it through [onDismiss]. [scope] and [sheetState] are the sheet's own, handed over by the route.
 */
@Composable
fun DeviceSheetActionContent(
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    sheetState: SheetState,
    navController: NavHostController,
) {
    FeedbackComposables.FeedbackHistoryScreen(onDismiss = onDismiss)
}

/**
 * The content of a sheet id without a branch of its own ("function_new", the settings' "new
 * function" row): the feature list of the settings (SettingsSheet), as the first commit's
 * RouteScreenLambda kind 2 draws it; closing it and its paywall link pop the sheet.
 */
@Composable
fun FallbackContent(navController: NavHostController) {
    SettingsSheet(
        onCloseSheet = { navController.popBackStack() },
        onNavigateToPaywall = { navController.popBackStack() },
    )
}
