package app.obvilia

import ai.eltano.R
import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.response.MembershipPlanItem
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.cardlist.RecordingViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import state.SharedState
import theme.LocalAppColors

// The pieces the first commit's membership settings page (SettingsComposables.SettingsScreen) draws
// with: its colours and text styles, the session / membership section and its dialogs.

/** The plan type of the user's plan (the profile's plan_info), null without a plan. */
val LoginModel.membership_plan_type: Int?
    get() = planInfo?.planType

/** The state of the user's plan ("active" while it is paid for), null without a plan. */
val LoginModel.membership_plan_status: String?
    get() = planInfo?.status

/** The page background: the app theme's background. */
val horizonBackground: Color
    @Composable get() = LocalAppColors.current.background

/** Text on the page background: the app theme's primary text. */
val horizonOnSurface: Color
    @Composable get() = LocalAppColors.current.textPrimary

/** The close icon, dark grey as the settings sheet's back arrow. */
val iconDarkGray: Color = Color.DarkGray

/** Destructive actions (delete account, log out): the red of the first commit's log-out label (TextFieldComposables kind 0). */
val importantColor: Color = Color(0xFFFF3B30)

/** The two text styles of the page: titles and rows ([body]) and fine print ([smallBody]). */
class TypographyStyles(val body: TextStyle, val smallBody: TextStyle)

val typographyStyles: TypographyStyles
    @Composable get() = TypographyStyles(MaterialTheme.typography.titleLarge, MaterialTheme.typography.bodySmall)

/**
 * Short notices of the settings pages ("Recovery started"); the membership route shows them in its
 * snackbar host.
 */
object SnackbarMgr {
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    fun showMessage(message: String) {
        if (!_messages.tryEmit(message)) SharedState.logger.warn("Snackbar message dropped: $message")
    }
}

/**
 * The signed-in part of the membership settings page: who is signed in, the plan (the active one for
 * a member, else the plans on sale with their products to buy), the offline-recording recovery choice
 * while a device with recordings is linked, log out and delete account.
 *
 * A product's button hands its product_id to [onSelectPlan]; [membershipViewModel] then creates the
 * checkout session and this section opens the hosted checkout page. Membership shows only from
 * [isVip], which the server's profile decides.
 */
@Composable
fun LogoutSession(
    userInfo: LoginModel?,
    uiState: SettingsUiState,
    isNeedStartRecoveryMode: Boolean,
    onLogout: () -> Unit,
    onDeleteAccount: () -> Unit,
    onRestoreAudio: () -> Unit,
    onDisconnectDevice: () -> Unit,
    activeDevice: BluetoothDevice?,
    deviceList: List<BluetoothDevice>,
    onSelectPlan: (String) -> Unit,
    membershipViewModel: MembershipViewModel,
    recordingViewModel: RecordingViewModel,
    isVip: Boolean,
) {
    val context = LocalContext.current
    val membership by membershipViewModel.state.collectAsState()
    // recordingViewModel is part of the first commit's signature; the recovery itself runs through
    // onRestoreAudio (SettingsScreen's recoverOfflineRecording on the same view model).

    // The checkout page opens once per session the server created.
    LaunchedEffect(membership.checkoutUrl) {
        membership.checkoutUrl?.let { url ->
            openCheckout(context, url)
            membershipViewModel.onCheckoutOpened()
        }
    }

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        SessionCard {
            Text(
                text = userInfo?.username ?: uiState.username,
                style = typographyStyles.body,
                color = horizonOnSurface,
                fontWeight = FontWeight.Bold
            )
            val email = userInfo?.email ?: uiState.email
            if (email.isNotEmpty()) {
                Text(text = email, style = typographyStyles.smallBody, color = horizonOnSurface)
            }
        }

        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.membership_title),
            style = typographyStyles.body,
            color = horizonOnSurface,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        val plan = userInfo?.planInfo
        if (isVip && plan != null) {
            SessionCard {
                Text(stringResource(R.string.membership_current_plan, plan.planName), color = horizonOnSurface)
                plan.endTime?.let {
                    Text(stringResource(R.string.membership_plan_ends, it), style = typographyStyles.smallBody, color = horizonOnSurface)
                }
            }
        } else if (uiState.membershipPlanLoading) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp).align(Alignment.CenterHorizontally))
        } else {
            uiState.membershipPlanList.filter { it.isEnabled }.forEach { item ->
                PlanCard(
                    plan = item,
                    busy = membership.isCreatingSession,
                    selectedProductId = membership.selectedProductId,
                    onSelectPlan = onSelectPlan
                )
                Spacer(Modifier.height(8.dp))
            }
        }
        membership.error?.let {
            Text(stringResource(R.string.membership_checkout_failed, it), color = importantColor, style = typographyStyles.smallBody)
        }

        // Recordings left offline can be recovered while the device they came from is still linked.
        val device = activeDevice
        if (isNeedStartRecoveryMode && device != null && deviceList.any { it.address == device.address }) {
            Spacer(Modifier.height(16.dp))
            SessionCard {
                Text(stringResource(R.string.offline_recording_recovery, device.address), color = horizonOnSurface)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = onRestoreAudio) { Text(stringResource(R.string.restore_audio)) }
                    TextButton(onClick = onDisconnectDevice) { Text(stringResource(R.string.disconnect_device)) }
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        // Logging out asks first while a recording runs (SettingsViewModel.runLogoutStep 2).
        // While logging out a 16 dp spinner replaces the label, both in the same red (the first commit's
        // compiled label of this button, TextFieldComposables kind 0).
        Button(
            onClick = onLogout,
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth().height(44.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, disabledContainerColor = Color.White)
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = importantColor, strokeWidth = 2.dp)
            } else {
                Text(stringResource(R.string.logout), color = importantColor)
            }
        }
        TextButton(
            onClick = onDeleteAccount,
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.delete_account), color = importantColor)
        }
    }
}

@Composable
private fun SessionCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp)) { content() }
    }
}

/** One plan on sale: its name, description and a button per product sold on this app's platform. */
@Composable
private fun PlanCard(
    plan: MembershipPlanItem,
    busy: Boolean,
    selectedProductId: String?,
    onSelectPlan: (String) -> Unit,
) {
    SessionCard {
        Text(plan.name, style = typographyStyles.body, color = horizonOnSurface, fontWeight = FontWeight.Bold)
        if (plan.description.isNotEmpty()) {
            Text(plan.description, style = typographyStyles.smallBody, color = horizonOnSurface)
        }
        plan.productList
            .filter { it.isEnabled && it.platform == MEMBERSHIP_PRODUCT_PLATFORM }
            .forEach { product ->
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = { onSelectPlan(product.productId) },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    if (busy && selectedProductId == product.productId) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        Text(stringResource(R.string.membership_subscribe, product.salePrice ?: product.originalPrice.orEmpty()).trim())
                    }
                }
            }
    }
}

/** Opens the hosted checkout page in a custom tab, else in the browser. */
internal fun openCheckout(context: Context, url: String) {
    val uri = Uri.parse(url)
    try {
        CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(context, uri)
    } catch (e: Exception) {
        SharedState.logger.warn("Custom tab failed, opening the browser: ${e.message}")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Asks for a redemption code; the confirm button hands the typed code on. */
@Composable
fun RedemptionCodeDialog(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    isLoading: Boolean,
    onConfirm: (String) -> Unit,
) {
    if (!isOpen) return
    var code by rememberSaveable { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.redeem_code_title)) },
        text = {
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                singleLine = true,
                enabled = !isLoading,
                label = { Text(stringResource(R.string.redeem_code_hint)) }
            )
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(code) }, enabled = code.isNotBlank() && !isLoading) {
                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                else Text(stringResource(R.string.redeem_code_confirm))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

/** Asks before the subscription is cancelled at the end of the paid period. */
@Composable
fun SubscriptionCancelDialog(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean,
) = ConfirmDialog(isOpen, R.string.subscription_cancel_title, R.string.subscription_cancel_message, onDismiss, onConfirm, isLoading)

/** Asks before a cancelled subscription renews again. */
@Composable
fun ReactivateSubscriptionDialog(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean,
) = ConfirmDialog(isOpen, R.string.subscription_reactivate_title, R.string.subscription_reactivate_message, onDismiss, onConfirm, isLoading)

/** A recording runs: stop it and log out, or stay. */
@Composable
fun ConfirmLogoutWhileRecordingDialog(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) = ConfirmDialog(isOpen, R.string.stop_recording_confirm_title, R.string.logout_blocked_recording, onDismiss, onConfirm, false)

/** Recovering the offline recordings failed: log out anyway (after a download) or stay. */
@Composable
fun RecoveryFailedDialog(
    isOpen: Boolean,
    onDismiss: () -> Unit,
    onDownloadAndLogout: () -> Unit,
    onLogout: () -> Unit,
) {
    if (!isOpen) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.recovery_failed_title)) },
        text = { Text(stringResource(R.string.recovery_failed_message)) },
        confirmButton = {
            Row {
                TextButton(onClick = onDownloadAndLogout) { Text(stringResource(R.string.recovery_download_and_logout)) }
                TextButton(onClick = onLogout) { Text(stringResource(R.string.logout), color = importantColor) }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

@Composable
private fun ConfirmDialog(
    isOpen: Boolean,
    titleRes: Int,
    messageRes: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    isLoading: Boolean,
) {
    if (!isOpen) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleRes)) },
        text = { Text(stringResource(messageRes)) },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !isLoading) {
                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                else Text(stringResource(R.string.ok))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}
