/*
 * Holds the immutable state the settings screen reads: loading flags for each request, dialog
 * visibility flags, optional error and message texts, and the fetched membership plans.
 */
package app.obvilia

import ai.eltano.server.model.LoginModel
import ai.eltano.server.model.response.MembershipPlanItem as MembershipPlan

/**
 * Every field has a default, so SettingsUiState() gives the idle state, with no dialogs open and
 * nothing loaded.
 */
data class SettingsUiState(
    val isLoading: Boolean = false,
    val logoutSuccess: Boolean = false,
    val userInfo: LoginModel? = null,
    val username: String = "",
    val email: String = "",
    val error: String? = null,
    val message: String? = null,
    val membershipPlanLoading: Boolean = false,
    val membershipPlanLoaded: Boolean = false,
    val membershipPlanList: List<MembershipPlan> = emptyList(),
    val cancelSubscriptionLoading: Boolean = false,
    val reactivateSubscriptionLoading: Boolean = false,
    val redeemCodeLoading: Boolean = false,
    val showRecoveryFailedDialog: Boolean = false,
    val showConfirmLogoutWhileRecording: Boolean = false,
    // The background speech service (MainService) is not bound while a user is signed in.
    val showServiceErrorDialog: Boolean = false
)
