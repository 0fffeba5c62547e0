/*
 * Draws the settings screen as a full-size surface with a title row and close button above a
 * scrolling column, which holds the account session panel (only when signed in), several dialogs,
 * and the version line. State comes from SettingsViewModel flows and UserViewModel device flows,
 * collected into Compose state. User actions go back as calls to SettingsViewModel, UserViewModel,
 * RecordingViewModel and MembershipViewModel. A message in the UI state is shown as a toast and
 * cleared at once, while an error is cleared three seconds after it appears.
 */
package app.obvilia

import ai.eltano.R
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel as koinViewModel
import androidx.lifecycle.viewModelScope
import app.cardlist.RecordingViewModel
import kotlinx.coroutines.launch

/**
 * 逻辑流：
 * 1. 收集 UI 状态 (SettingsUiState) 和全局 userInfo Flow。
 * 2. 已登录时渲染 LogoutSession。
 * 3. 实时响应 UserViewModel 中设备列表和活跃状态的变化，决定是否显示离线录音恢复选项。
 */
@Composable
fun SettingsScreen(
    onDismissRequest: () -> Unit = {},
    viewModel: SettingsViewModel = viewModel(),
    userViewModel: UserViewModel = viewModel(),
    recordingViewModel: RecordingViewModel = koinViewModel(),
    membershipViewModel: MembershipViewModel = koinViewModel()
) {
    // Collecting these StateFlows makes each new SettingsUiState or userInfo value recompose the
    // screen.
    val uiState by viewModel.uiState.collectAsState()
    val userInfo by viewModel.userInfo.collectAsState()
    // The cached result is recomputed only when userInfo changes, because remember is keyed on it.
    val isLoggedIn = remember(userInfo) { viewModel.isLoggedIn() }
    val deviceList by userViewModel.deviceList.collectAsState()
    val activeDevice by userViewModel.downloadActiveDevice.collectAsState()
    // This local flag is passed to LogoutSession as a plain value, and both the recovery and
    // disconnect actions below reset it to false.
    var isNeedStartRecoveryMode by remember { mutableStateOf(false) }
    
    // Show Toast when message changes
    val context = LocalContext.current
    // The effect is keyed on the message, so it restarts whenever the text changes. Clearing it
    // afterwards turns the key to null, which lets the same text show again if it arrives a second
    // time.
    LaunchedEffect(uiState.message) {
        uiState.message?.let { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            // Clear message after showing
            viewModel.clearMessage()
        }
    }
    
    // Clear error after 3 seconds
    LaunchedEffect(uiState.error) {
        // If a new error arrives within the 3000 ms, the key change cancels the pending delay and
        // the countdown starts again for the new error. A null error does nothing.
        uiState.error?.let {
            kotlinx.coroutines.delay(3000)
            viewModel.clearError()
        }
    }
    
    // remember keeps this across recompositions but not after the screen leaves composition, so
    // the dialog starts closed each time the screen opens.
    var showDeleteAccountDialog by remember { mutableStateOf(false) }
    
    // Membership selection and redemption code
    var selectedPlanId by remember { mutableStateOf<String?>(null) }
    // Controls RedemptionCodeDialog, and both its dismiss and confirm callbacks set it back to
    // false.
    var showRedeemCodeDialog by remember { mutableStateOf(false) }
    
    // Fetch membership plans once logged in
    LaunchedEffect(isLoggedIn) {
        // The guard stops a second fetch while one is running or after plans are loaded. uiState
        // is read when the effect runs rather than used as a key, so changes to those flags alone
        // don't rerun it.
        if (isLoggedIn && !uiState.membershipPlanLoaded && !uiState.membershipPlanLoading) {
            viewModel.fetchMembershipPlans()
        }
    }
    
    // 调用 RecordingViewModel.recoverOfflineRecording 恢复离线录音。
    fun recoverOfflineRecording() {
        // This function starts recovery through RecordingViewModel, clears the local recovery
        // flag, and shows a fixed English snackbar text through SnackbarMgr; it is passed to
        // LogoutSession as a function reference.
        android.util.Log.d("[Recording]","recoverOfflineRecording")
        recordingViewModel.recoverOfflineRecording()
        isNeedStartRecoveryMode = false
        SnackbarMgr.showMessage("Recovery started")
    }
    
    // Asks UserViewModel to disconnect with the argument true, then clears the same recovery flag
    // as the recovery action does.
    fun disconnectDevice() {
        android.util.Log.d("[Recording]","disconnectDevice")
        userViewModel.disconnectDevice(true)
        isNeedStartRecoveryMode = false
    }
    
    // Handle redemption code dialog confirmation
    fun handleRedemptionCodeConfirm(code: String) {
        // 兑换码暂未处理，仅关闭对话框
        showRedeemCodeDialog = false
    }
    
    // The header row sits outside the scrolling column, so the close button stays in place while
    // the body scrolls.
    Surface(
        modifier = Modifier.fillMaxSize(), color = horizonBackground
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all the row width left over, which pushes the close
                // icon to the end.
                Text(
                    text = stringResource(R.string.settings),
                    color = horizonOnSurface,
                    style = typographyStyles.body,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold
                )
                
                // Closing is left entirely to the caller, and with the default empty lambda the
                // button does nothing.
                IconButton(onClick = onDismissRequest) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(R.string.close),
                        tint = iconDarkGray
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(32.dp))
            
            // Only this inner column scrolls, and it holds everything below the header.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            )
            {
                
                if (isLoggedIn) {
                    // onLogout launches runLogoutStep(2) in the view model's own scope, so the
                    // work is not cancelled with this composition. A null device list is passed as
                    // an empty one. isVip needs both a non-null plan type and a status exactly
                    // equal to "active", so a plan with status "canceled" gives false.
                    LogoutSession(
                        userInfo = userInfo,
                        uiState = uiState,
                        isNeedStartRecoveryMode = isNeedStartRecoveryMode,
                        onLogout = { viewModel.viewModelScope.launch { viewModel.runLogoutStep(2) } },
                        onDeleteAccount = {
                            showDeleteAccountDialog = true
                        },
                        onRestoreAudio = ::recoverOfflineRecording,
                        onDisconnectDevice = ::disconnectDevice,
                        activeDevice = activeDevice,
                        deviceList = deviceList.orEmpty(),
                        onSelectPlan = { planId ->
                            selectedPlanId = planId
                            membershipViewModel.selectMembership(planId)
                        },
                        membershipViewModel = membershipViewModel,
                        recordingViewModel = recordingViewModel,
                        isVip = userInfo?.membership_plan_type != null && userInfo?.membership_plan_status == "active"
                    )
                }

                // Redemption Code Dialog
                RedemptionCodeDialog(
                    isOpen = showRedeemCodeDialog,
                    onDismiss = { showRedeemCodeDialog = false },
                    isLoading = uiState.redeemCodeLoading,
                    onConfirm = ::handleRedemptionCodeConfirm
                )

                // These flags are remembered at this point inside the column. Each confirm
                // callback sets its flag to false before calling the view model, so the dialog
                // closes as the request starts.
                var showCancelSubscriptionDialog by remember { mutableStateOf(false) }
                // Unlike these local flags, the logout-while-recording and recovery-failed dialogs
                // below open from uiState fields, so only SettingsViewModel can show them. Both
                // recovery-failed buttons dismiss the dialog and then call logoutCore.
                var showReactivateSubscriptionDialog by remember { mutableStateOf(false) }

                // Cancel Subscription Dialog
                SubscriptionCancelDialog(
                    isOpen = showCancelSubscriptionDialog,
                    onDismiss = { showCancelSubscriptionDialog = false },
                    onConfirm = {
                        showCancelSubscriptionDialog = false
                        viewModel.cancelSubscription()
                    },
                    isLoading = uiState.cancelSubscriptionLoading
                )

                // Reactivate Subscription Dialog
                ReactivateSubscriptionDialog(
                    isOpen = showReactivateSubscriptionDialog,
                    onDismiss = { showReactivateSubscriptionDialog = false },
                    onConfirm = {
                        showReactivateSubscriptionDialog = false
                        viewModel.reactivateSubscription()
                    },
                    isLoading = uiState.reactivateSubscriptionLoading
                )
                
                // Confirm Logout While Recording Dialog
                ConfirmLogoutWhileRecordingDialog(
                    isOpen = uiState.showConfirmLogoutWhileRecording,
                    onDismiss = { viewModel.dismissConfirmLogoutWhileRecording() },
                    onConfirm = { viewModel.confirmStopAndLogout() }
                )
                
                // Show recovery failed dialog
                RecoveryFailedDialog(
                    isOpen = uiState.showRecoveryFailedDialog,
                    onDismiss = { viewModel.dismissRecoveryFailedDialog() },
                    onDownloadAndLogout = {
                        // Just logout
                        viewModel.dismissRecoveryFailedDialog()
                        viewModel.logoutCore()
                    },
                    onLogout = {
                        viewModel.dismissRecoveryFailedDialog()
                        viewModel.logoutCore()
                    }
                )
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // Delete Account Confirmation Dialog
                if (showDeleteAccountDialog) {
                    // Tapping outside, pressing back, or choosing Cancel only clears the flag.
                    // Confirm clears the flag first and then calls deleteAccount, so the dialog
                    // does not stay open during the request.
                    AlertDialog(
                        onDismissRequest = { showDeleteAccountDialog = false },
                        title = {
                            Text(stringResource(R.string.delete_account_confirm_title))
                        },
                        text = {
                            Text(stringResource(R.string.delete_account_confirm_message))
                        },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    showDeleteAccountDialog = false
                                    viewModel.deleteAccount()
                                }
                            ) {
                                // importantColor sets the destructive confirm label apart from the
                                // plain Cancel label.
                                Text(stringResource(R.string.delete_confirm_button), color = importantColor)
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { showDeleteAccountDialog = false }) {
                                Text(stringResource(R.string.cancel))
                            }
                        }
                    )
                }
                
                // The version text is a fixed string resource, centred across the width, with 12
                // dp of space above and below it.
                Spacer(modifier = Modifier.height(12.dp))
                
                // Version info
                Text(
                    text = stringResource(R.string.app_version),
                    color = horizonOnSurface,
                    style = typographyStyles.smallBody,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp
                )
                
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}
