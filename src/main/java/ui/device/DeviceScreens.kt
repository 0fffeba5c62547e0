package ui.device

import ai.eltano.R
import ai.eltano.device.DeviceType
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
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

    /**
     * The firmware recovery page of the device [name] (a Scribe or the charging case), shown instead
     * of the update page once the retries of a failed update are used up: the recovery title, what
     * the device needs and the steps to bring it back. [onBack] leaves the page.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmStatic
    @Composable
    fun DeviceScaffold(name: String, modifier: Modifier?, onBack: () -> Unit) {
        Scaffold(
            modifier = modifier ?: Modifier,
            topBar = {
                TopAppBar(
                    title = { Text(name) },
                    navigationIcon = {
                        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                    },
                )
            },
        ) { innerPadding ->
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Spacer(Modifier.height(36.dp))
                Text(stringResource(R.string.scribe_ota_recovery_title), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
                Text(stringResource(R.string.scribe_ota_recovery_subtitle, name), textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                Text(stringResource(R.string.scribe_ota_recovery_steps_header), modifier = Modifier.fillMaxWidth(), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.scribe_ota_recovery_step_1), modifier = Modifier.fillMaxWidth())
                Text(stringResource(R.string.scribe_ota_recovery_step_2), modifier = Modifier.fillMaxWidth())
                Text(stringResource(R.string.scribe_ota_recovery_step_3, name), modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(16.dp))
                Text(stringResource(R.string.scribe_ota_recovery_note, name), modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            }
        }
    }

    /**
     * The overlay drawn over the update page while the app retries telling the device [name] that
     * the update failed: a progress ring and the attempt [current] of the ten the retry loop makes.
     */
    @JvmStatic
    @Composable
    fun DeviceInfoBox(current: Int, name: String, modifier: Modifier?) {
        Box(
            modifier = (modifier ?: Modifier).fillMaxSize().background(Color.Black.copy(alpha = 0.4f)),
            contentAlignment = Alignment.Center,
        ) {
            Surface(shape = MaterialTheme.shapes.medium) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    CircularProgressIndicator()
                    Text("${stringResource(R.string.connecting)} $name ($current/10)", textAlign = TextAlign.Center)
                }
            }
        }
    }

    private data class ReminderContent(
        val type: DeviceType,
        val newVersion: String,
        val description: String?,
        val forced: Boolean,
    )
}
