/*
 * Draws the devices panel from plain values and callbacks passed in, holding no state of its own.
 * The recorder status cards, the case card and each device row all sit in one shared card frame,
 * which handles the border, dimming and taps. Battery figures go through one helper that clamps
 * the level and puts the case page's gauge beside a percentage. The case's line under its name
 * shows either that gauge or a word for its link state. DevicesContent passes its arguments
 * unchanged to DevicesPanel, inside ComposableCall.call with the composer it is given, and ignores
 * its changed value.
 */
package app.obvilia

import ai.eltano.R
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.case_device.PelvoRoScreenKt
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import composejoin.ComposableCall
import theme.LocalAppColors

/**
 * The devices panel's pieces (the Java restart lambdas BatteryIndicatorLambda, DevicesContentLambda,
 * ButtonContentLambda, StatusCardLambda and the detail's ActionLambda call them statically): the
 * battery gauge, the Scribe and charging-case status cards, the two-recorders-and-case list and the
 * "add device" button. The gauge is the case page's (PelvoRoScreenKt.drawBatteryLevel).
 */
object ObviLiaKt {

    /** Battery gauge and percentage; the level is clamped to 0..100. */
    @JvmStatic
    @Composable
    fun BatteryIndicator(level: Int) {
        // No case charge state is passed, so the gauge is drawn without one; the clamping happens
        // in BatteryLine, so a level of 130 shows as 100%.
        BatteryLine(level, null)
    }

    /** The "+ label" button under the device list. */
    @JvmStatic
    @Composable
    fun AddDeviceButton(label: String, onClick: () -> Unit) {
        // The button is a fixed 48 dp tall and fills the width less 16 dp on each side; its border
        // uses the theme's divider colour, so it follows the current theme.
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(48.dp),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, LocalAppColors.current.divider),
        ) {
            // The icon has no description of its own; the label next to it names the button.
            Icon(painterResource(R.drawable.ic_add), contentDescription = null, tint = LocalAppColors.current.textPrimary)
            Spacer(Modifier.width(6.dp))
            Text(label, color = LocalAppColors.current.textPrimary, fontSize = 15.sp)
        }
    }

    /**
     * A Scribe's card: its name, battery (when known) and charge state. [active] marks the
     * recorder in use (accent border); a card that is not [enabled] is dimmed and ignores taps.
     */
    @JvmStatic
    @Composable
    fun ScribeStatusCard(
        name: String,
        batteryLevel: Int?,
        chargeState: ChargeState?,
        enabled: Boolean,
        active: Boolean,
        onActionClick: () -> Unit,
    ) {
        // The frame both dims the card to 40% alpha and turns off its tap when enabled is false;
        // active only changes the border to the accent colour.
        StatusCardFrame(active = active, enabled = enabled, onClick = onActionClick) {
            // Weight 1 gives the text column all the width left over, which pushes the arrow to
            // the right edge.
            Column(Modifier.weight(1f)) {
                Text(name, color = LocalAppColors.current.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                // With no known level, neither the spacer nor the gauge is drawn, so the card
                // shows only the name and any charged line.
                if (batteryLevel != null) {
                    Spacer(Modifier.height(6.dp))
                    BatteryLine(batteryLevel, null)
                }
                // Only CHARGED adds a line; null and every other charge state add nothing.
                if (chargeState == ChargeState.CHARGED) {
                    Text(stringResource(R.string.scribe_device_charged), color = LocalAppColors.current.textSecondary, fontSize = 12.sp)
                }
            }
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = LocalAppColors.current.textSecondary)
        }
    }

    /**
     * The charging case's card: recording minutes left, the case battery while it is connected
     * (else its link state) and the arrow to its settings.
     */
    @JvmStatic
    @Composable
    fun CaseStatusCard(
        availableMinutes: String,
        caseBatteryLevel: Int?,
        batChargeState: CaseProtocol.CaseBatChargeState?,
        caseConnectionState: CaseScanViewModel.CaseConnectionState,
        onSettingsClick: () -> Unit,
    ) {
        // The case card is never marked active and never disabled, so it always has the divider
        // border and always answers taps.
        StatusCardFrame(active = false, enabled = true, onClick = onSettingsClick) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.device_name_case), color = LocalAppColors.current.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(6.dp))
                // The gauge appears only while the case is CONNECTED and caseBatteryLevel is not
                // null; batChargeState reaches the gauge only in that case.
                CaseLinkLine(caseConnectionState, caseBatteryLevel, batChargeState)
                // An empty string hides the minutes line completely, not just its text.
                if (availableMinutes.isNotEmpty()) {
                    Text(availableMinutes, color = LocalAppColors.current.textSecondary, fontSize = 12.sp)
                }
            }
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = LocalAppColors.current.textSecondary)
        }
    }

    /**
     * The two recorders (left and right, each shown when visible) and the case. A tap on a row
     * selects it (on*Click), its button runs the device's action (on*Action: connect, or
     * disconnect the selected one) and its arrow opens the device's page (on*Detail).
     * Java's restart lambda (DevicesContentLambda) hands its composer in with one changed int;
     * the panel itself is [DevicesPanel].
     */
    @JvmStatic
    fun DevicesContent(
        leftVisible: Boolean,
        rightVisible: Boolean,
        leftName: String,
        leftBattery: Int?,
        leftChargeState: ChargeState?,
        leftSelected: Boolean,
        rightSelected: Boolean,
        rightName: String,
        rightBattery: Int?,
        caseBattery: CaseProtocol.CaseBatChargeState?,
        caseConnection: CaseScanViewModel.CaseConnectionState,
        onLeftClick: () -> Unit,
        onRightClick: () -> Unit,
        onCaseClick: () -> Unit,
        onLeftAction: () -> Unit,
        onRightAction: () -> Unit,
        onCaseAction: () -> Unit,
        onLeftDetail: () -> Unit,
        onRightDetail: () -> Unit,
        onCaseDetail: () -> Unit,
        composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) = ComposableCall.call(composer) {
        // The arguments are passed by position in the same order as DevicesPanel's parameters.
        // Reordering one list without the other can silently swap values of the same type, such as
        // the two selected flags or any of the nine callbacks.
        DevicesPanel(
            leftVisible, rightVisible, leftName, leftBattery, leftChargeState, leftSelected, rightSelected, rightName,
            rightBattery, caseBattery, caseConnection, onLeftClick, onRightClick, onCaseClick, onLeftAction,
            onRightAction, onCaseAction, onLeftDetail, onRightDetail, onCaseDetail,
        )
    }

    /**
     * Lays out the rows top to bottom as left recorder, right recorder, then the case; the case
     * row is always present.
     */
    @Composable
    fun DevicesPanel(
        leftVisible: Boolean,
        rightVisible: Boolean,
        leftName: String,
        leftBattery: Int?,
        leftChargeState: ChargeState?,
        leftSelected: Boolean,
        rightSelected: Boolean,
        rightName: String,
        rightBattery: Int?,
        caseBattery: CaseProtocol.CaseBatChargeState?,
        caseConnection: CaseScanViewModel.CaseConnectionState,
        onLeftClick: () -> Unit,
        onRightClick: () -> Unit,
        onCaseClick: () -> Unit,
        onLeftAction: () -> Unit,
        onRightAction: () -> Unit,
        onCaseAction: () -> Unit,
        onLeftDetail: () -> Unit,
        onRightDetail: () -> Unit,
        onCaseDetail: () -> Unit,
    ) {
        // Rows are 12 dp apart, and a hidden recorder leaves no gap behind.
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (leftVisible) {
                // leftSelected drives the accent border, the bold name and the action button's
                // label all at once.
                DeviceRow(leftName, leftSelected, onLeftClick, onLeftAction, onLeftDetail) {
                    if (leftBattery != null) BatteryLine(leftBattery, null)
                    // Only the left row can show the charged line; the right row has no
                    // charge-state input.
                    if (leftChargeState == ChargeState.CHARGED) {
                        Text(stringResource(R.string.scribe_device_charged), color = LocalAppColors.current.textSecondary, fontSize = 12.sp)
                    }
                }
            }
            if (rightVisible) {
                DeviceRow(rightName, rightSelected, onRightClick, onRightAction, onRightDetail) {
                    if (rightBattery != null) BatteryLine(rightBattery, null)
                }
            }
            // The case row counts as selected exactly when the case is CONNECTED. For example,
            // SEARCHING gives a divider border, a normal-weight name and the connect label.
            DeviceRow(
                stringResource(R.string.device_name_case),
                caseConnection == CaseScanViewModel.CaseConnectionState.CONNECTED,
                onCaseClick,
                onCaseAction,
                onCaseDetail,
            ) {
                // No level is passed, so a connected case shows the connected word rather than a
                // gauge.
                CaseLinkLine(caseConnection, null, caseBattery)
            }
        }
    }

    /**
     * Draws one battery row: the gauge followed by the percentage.
     */
    @Composable
    private fun BatteryLine(level: Int, charge: CaseProtocol.CaseBatChargeState?) {
        // Both the gauge and the label use the clamped value, so they always agree; -5 becomes 0
        // and 120 becomes 100.
        val clamped = level.coerceIn(0, 100)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            PelvoRoScreenKt.drawBatteryLevel(clamped, charge, currentComposer, 0)
            // For example, a level of 57 reads "57%".
            Text("$clamped%", color = LocalAppColors.current.textSecondary, fontSize = 12.sp)
        }
    }

    /** Battery while connected (when the level is known), else the link state's word. */
    @Composable
    private fun CaseLinkLine(
        state: CaseScanViewModel.CaseConnectionState,
        level: Int?,
        charge: CaseProtocol.CaseBatChargeState?,
    ) {
        // The colour is read once and used by every text branch below.
        val color = LocalAppColors.current.textSecondary
        when (state) {
            // A connected case whose level is not yet known shows the connected word instead of
            // the gauge.
            CaseScanViewModel.CaseConnectionState.CONNECTED ->
                if (level != null) BatteryLine(level, charge) else Text(stringResource(R.string.connected), color = color, fontSize = 12.sp)
            CaseScanViewModel.CaseConnectionState.CONNECTING -> Text(stringResource(R.string.connecting), color = color, fontSize = 12.sp)
            // Any state not listed here falls through to the not-connected word.
            CaseScanViewModel.CaseConnectionState.SEARCHING -> Text(stringResource(R.string.searching), color = color, fontSize = 12.sp)
            else -> Text(stringResource(R.string.not_connected), color = color, fontSize = 12.sp)
        }
    }

    /**
     * The card frame shared by the status cards and the device rows; callers put their content
     * into its row.
     */
    @Composable
    private fun StatusCardFrame(
        active: Boolean,
        enabled: Boolean,
        onClick: () -> Unit,
        content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
    ) {
        // The theme colours are read once for the background, the border and the accent.
        val colors = LocalAppColors.current
        // Modifier order matters here. The alpha comes before the background and border, so the
        // whole card dims, and the tap area is set before the padding, so the 16 dp padded edge
        // also responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (enabled) 1f else 0.4f)
                .background(colors.cardBackground, RoundedCornerShape(16.dp))
                .border(1.dp, if (active) colors.accent else colors.divider, RoundedCornerShape(16.dp))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }

    /**
     * One device row: the name and status column, an action button and an arrow to the device's
     * page.
     */
    @Composable
    private fun DeviceRow(
        name: String,
        selected: Boolean,
        onClick: () -> Unit,
        onAction: () -> Unit,
        onDetail: () -> Unit,
        status: @Composable () -> Unit,
    ) {
        // Rows are never disabled; selected only switches the border to the accent colour.
        StatusCardFrame(active = selected, enabled = true, onClick = onClick) {
            // The name and the status lines are spaced 6 dp apart.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    name,
                    color = LocalAppColors.current.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                )
                // The caller's status lines are drawn under the name.
                status()
            }
            // The button's label depends only on selected, while a tap always calls onAction. The
            // button and the arrow handle their own taps, apart from the row's onClick.
            TextButton(onClick = onAction) {
                Text(stringResource(if (selected) R.string.connected else R.string.connect), color = LocalAppColors.current.accent)
            }
            // The arrow's button is a fixed 32 dp square.
            IconButton(onClick = onDetail, modifier = Modifier.size(32.dp)) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = LocalAppColors.current.textSecondary)
            }
        }
    }
}
