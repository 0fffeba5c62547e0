package app.obvilia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.cardlist.RecordingViewModel
import app.navigation.routes.NavActionsBuilder
import kotlinx.coroutines.launch

/**
 * The "membership" route (the settings sheet's Membership row): the first commit's membership
 * settings page, [SettingsScreen] of SettingsComposables.kt, with its view models. The recording
 * view model is the card list's (the "main" entry's), as the other sheets share it. After a logout
 * the user lands on the login page (the whole back stack goes, as NavAction kind 8 does); back from
 * a checkout page the profile is read again, so a bought plan shows only once the server has it.
 */
@Composable
fun MembershipRoute(navController: NavHostController) {
    val settingsViewModel: SettingsViewModel = hiltViewModel()
    val parentEntry = remember(navController) {
        runCatching { navController.getBackStackEntry("main") }.getOrNull()
    }
    val recordingViewModel: RecordingViewModel = if (parentEntry != null) {
        hiltViewModel(viewModelStoreOwner = parentEntry)
    } else {
        hiltViewModel()
    }
    val membershipViewModel = viewModel {
        MembershipViewModel(settingsViewModel.userRepository, settingsViewModel.monitorClient)
    }
    val userViewModel = viewModel { UserViewModel(settingsViewModel.bluetoothManager) }
    MembershipPage(
        settingsViewModel, userViewModel, recordingViewModel, membershipViewModel,
        onClose = { navController.popBackStack() },
        onLoggedOut = { navController.navigate("login", NavActionsBuilder(15) as NavOptionsBuilder.() -> Unit) },
    )
}

/** [SettingsScreen] with the route's effects: logout leaves, the checkout return refreshes, notices show. */
@Composable
fun MembershipPage(
    settingsViewModel: SettingsViewModel,
    userViewModel: UserViewModel,
    recordingViewModel: RecordingViewModel,
    membershipViewModel: MembershipViewModel,
    onClose: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val uiState by settingsViewModel.uiState.collectAsState()
    LaunchedEffect(uiState.logoutSuccess) {
        if (uiState.logoutSuccess) {
            settingsViewModel.resetState()
            onLoggedOut()
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && membershipViewModel.consumeCheckoutReturn()) {
                // runLogoutStep 1: the profile again (refreshUserInfo).
                settingsViewModel.viewModelScope.launch { settingsViewModel.runLogoutStep(1) }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val snackbar = remember { SnackbarHostState() }
    LaunchedEffect(Unit) {
        SnackbarMgr.messages.collect { snackbar.showSnackbar(it) }
    }
    Box(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        SettingsScreen(
            onDismissRequest = onClose,
            viewModel = settingsViewModel,
            userViewModel = userViewModel,
            recordingViewModel = recordingViewModel,
            membershipViewModel = membershipViewModel,
        )
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }
}
