package app.scribe.ui

import ai.eltano.bluetooth.core.model.ChargeState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * Composables of the Scribe screens that several restart blocks call (ChargeStateHandler,
 * ShowMessageAction). An open class so that FirmwareSingletons can share its name, as in the first
 * commit; the members are static.
 */
open class ScribeComposables {
    companion object {
        /** Content of the "Go to settings" button that opens the system Bluetooth settings (kind 0 of ScribeBluetoothSettingsAction). */
        @JvmField
        val lambdaCacheNine: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(ai.eltano.R.string.scribe_go_to_settings)) }

        /** Content of the dialog buttons that only clear the selected Scribe (FileListAction kinds 0 and 2): "OK" / "Cancel". */
        @JvmField
        val lambdaCacheTen: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(ai.eltano.R.string.ok)) }

        @JvmField
        val lambdaCacheTwentyFour: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(ai.eltano.R.string.cancel)) }

        /** The same button's content for its other kind. */
        @JvmField
        val lambdaCacheTwentyThree: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text(stringResource(ai.eltano.R.string.go_to_settings)) }

        /**
         * The Scribe's battery gauge (36 by 17): the fill shows [level] percent, in the warning colour at
         * 20 % or less or on a charge error. [voltage] and [temperature] are the device's readings, not
         * drawn (0 when unknown).
         */
        @JvmStatic
        @Composable
        fun showBatteryIndicator(level: Int, chargeState: ChargeState?, voltage: Float, temperature: Float) {
            val color = if (level <= 20 || chargeState == ChargeState.CHARGE_ERROR) 0xFFFF6B4AL else 0xFF34C759L
            val painter = remember(level, color) { CanvasPainter(level.coerceIn(0, 100), 2, color) }
            Canvas(Modifier.size(36.dp, 17.dp), onDraw = painter)
        }

        /**
         * The Scribe's detail page ([ScribeDetailScreen]) for Java callers (FirmwareScreenAction, the
         * route's sheet content), which hand over the composer and one changed mask.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun showScribeDetailScreen(
            navController: androidx.navigation.NavController,
            connectionViewModel: ScribeConnectionViewModel,
            deviceViewModel: DeviceViewModel,
            firmwareViewModel: ai.eltano.ui.scribe.ScribeFirmwareViewModel,
            isConnected: Boolean,
            isScanning: Boolean,
            batteryLevel: Int?,
            onBack: () -> Any?,
            onUnbind: () -> Any?,
            onUnbindStarting: () -> Any?,
            onRename: () -> Any?,
            onOpenSettings: () -> Any?,
            onPairingLostDismissed: () -> Any?,
            composer: androidx.compose.runtime.Composer,
            changed: Int,
        ) {
            val content: @Composable () -> Unit = {
                ScribeDetailScreen(
                    navController, connectionViewModel, deviceViewModel, firmwareViewModel, isConnected, isScanning,
                    batteryLevel, onBack, onUnbind, onUnbindStarting, onRename, onOpenSettings, onPairingLostDismissed,
                )
            }
            (content as (androidx.compose.runtime.Composer, Int) -> Unit)(composer, changed or 1)
        }

        /**
         * A confirmation dialog: [title] and [message], "OK" runs [onConfirm], "Cancel" and (when
         * [dismissible]) back or an outside tap run [onCancel].
         */
        @JvmStatic
        @Composable
        fun showConfirmDialog(dismissible: Boolean, title: String, message: String, onConfirm: () -> Any?, onCancel: () -> Any?) {
            AlertDialog(
                onDismissRequest = { if (dismissible) onCancel() },
                properties = DialogProperties(dismissOnBackPress = dismissible, dismissOnClickOutside = dismissible),
                title = { Text(title) },
                text = { Text(message) },
                confirmButton = { TextButton(onClick = { onConfirm() }) { Text(stringResource(android.R.string.ok)) } },
                dismissButton = { TextButton(onClick = { onCancel() }) { Text(stringResource(android.R.string.cancel)) } },
            )
        }
    }
}
