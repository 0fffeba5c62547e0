package ui.device

import ai.eltano.R
import ai.eltano.device.DeviceType
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import app.ota.ForceUpdateEvent
import app.ota.OtaReminder
import app.ota.RecommendedUpdateEvent

/**
 * The device dialogs AppRouter draws above every route: the OTA reminder of [OtaReminder] and the
 * "firmware update not finished" banner of a stored OTA session.
 */
object DeviceScreens {

    /**
     * Shows the coordinator's current reminder (RecommendedUpdateEvent or ForceUpdateEvent) as a
     * dialog, except on the firmware pages themselves. "Update now" opens the device's firmware page
     * for the new version; a recommended update can also be put off ("Remind me later") or skipped
     * for this version, a forced one can't be dismissed.
     */
    @JvmStatic
    @Composable
    fun OtaReminderHost(coordinator: OtaReminder, navController: NavHostController, currentRoute: String?) {
        val conflict by coordinator.conflictFlow.collectAsState()
        val event = conflict ?: return
        if (currentRoute != null &&
            (currentRoute.startsWith("eltano_firmware") || currentRoute.startsWith("case_firmware"))
        ) {
            return
        }
        val (type, newVersion, description, forced) =
            when (event) {
                is ForceUpdateEvent -> ReminderContent(event.type, event.newVersion, event.description, true)
                is RecommendedUpdateEvent -> ReminderContent(event.type, event.newVersion, event.description, false)
                else -> return
            }
        val mac = event.getLabel()
        val openFirmware = {
            // The firmware page takes the device's current version; "_" when it isn't known.
            val version = coordinator.lastKnownVersion(mac)?.ifEmpty { null } ?: "_"
            when (type) {
                DeviceType.SCRIBE -> navController.navigate("eltano_firmware/scribe/$version?autoInstall=false")
                DeviceType.CASE -> navController.navigate("case_firmware/$version?autoInstall=false")
            }
        }
        AlertDialog(
            onDismissRequest = { if (!forced) coordinator.dismissReminder(event, false) },
            properties = DialogProperties(dismissOnBackPress = !forced, dismissOnClickOutside = !forced),
            title = { Text(stringResource(R.string.firmware_update_title)) },
            text = {
                Column {
                    Text(stringResource(type.displayNameRes) + " " + newVersion)
                    if (!description.isNullOrBlank()) {
                        Text(description)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = openFirmware) { Text(stringResource(R.string.firmware_update_now_button)) }
            },
            dismissButton =
                if (forced) {
                    null
                } else {
                    {
                        Column {
                            TextButton(onClick = { coordinator.dismissReminder(event, false) }) {
                                Text(stringResource(R.string.firmware_update_remind_later_button))
                            }
                            TextButton(onClick = { coordinator.dismissReminder(event, true) }) {
                                Text(stringResource(R.string.firmware_update_skip_version_button))
                            }
                        }
                    }
                },
        )
    }

    /**
     * The "firmware update not finished" dialog of a stored OTA session for the device [name]:
     * with the device [connected], "Continue update" runs [onResume]; otherwise "Connect device"
     * runs [onOpenFirmware]. "Not now" and a dismissal run [onDismiss].
     */
    @JvmStatic
    @Composable
    fun DeviceScaffold(
        name: String,
        connected: Boolean,
        onResume: () -> Unit,
        onDismiss: () -> Unit,
        onOpenFirmware: () -> Unit,
    ) {
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.ota_resume_dialog_title)) },
            text = {
                Column {
                    Text(name)
                    Text(
                        stringResource(
                            if (connected) R.string.ota_resume_dialog_message else R.string.ota_resume_dialog_not_connected,
                        ),
                    )
                }
            },
            confirmButton = {
                if (connected) {
                    TextButton(onClick = onResume) { Text(stringResource(R.string.ota_resume_dialog_continue)) }
                } else {
                    TextButton(onClick = onOpenFirmware) { Text(stringResource(R.string.ota_resume_dialog_go_connect)) }
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.ota_resume_dialog_dismiss)) }
            },
        )
    }

    private data class ReminderContent(
        val type: DeviceType,
        val newVersion: String,
        val description: String?,
        val forced: Boolean,
    )
}
