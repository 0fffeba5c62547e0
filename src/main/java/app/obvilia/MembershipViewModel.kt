package app.obvilia

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.UserRepository
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import state.SharedState

/** The product platform the plans are sold on (UserRepository.getMembershipPlanList's default, 3). */
const val MEMBERSHIP_PRODUCT_PLATFORM = 3

/**
 * What the membership part of the settings page shows while a plan is bought: the product chosen,
 * whether the checkout session is being created, the hosted checkout page to open, and a failure.
 */
data class MembershipUiState(
    val selectedProductId: String? = null,
    val isCreatingSession: Boolean = false,
    val checkoutUrl: String? = null,
    val error: String? = null,
    val awaitingCheckoutReturn: Boolean = false,
)

/**
 * Buying a plan from the settings page (SettingsComposables.SettingsScreen's onSelectPlan): the
 * server creates a checkout session (payment/create-session) and the page opens its hosted URL.
 * Nothing here grants a paid state: the plan becomes active only when the server's profile says so
 * (SettingsViewModel reads it again when the user comes back from the checkout).
 */
class MembershipViewModel(
    private val userRepository: UserRepository,
    private val monitorClient: MonitorClient,
) : BaseViewModel() {

    private val _state = MutableStateFlow(MembershipUiState())
    val state: StateFlow<MembershipUiState> = _state.asStateFlow()

    /**
     * The user picked the product [productId] (a plan's product_id for [MEMBERSHIP_PRODUCT_PLATFORM]).
     * Ignored while a session is being created.
     */
    fun selectMembership(productId: String) {
        if (_state.value.isCreatingSession) return
        _state.value = MembershipUiState(selectedProductId = productId, isCreatingSession = true)
        viewModelScope.launch {
            userRepository.createPaymentSession(productId, MEMBERSHIP_PRODUCT_PLATFORM)
                .onSuccess { session ->
                    SharedState.logger.info("Checkout session ${session.sessionId} created for $productId")
                    _state.value = _state.value.copy(isCreatingSession = false, checkoutUrl = session.url)
                }
                .onFailure { e ->
                    monitorClient.captureException(e, "payment", mapOf("action" to "create_session"))
                    _state.value = _state.value.copy(isCreatingSession = false, error = e.message ?: "")
                }
        }
    }

    /** The checkout page has been opened; [MembershipUiState.checkoutUrl] is not opened twice. */
    fun onCheckoutOpened() {
        _state.value = _state.value.copy(checkoutUrl = null, awaitingCheckoutReturn = true)
    }

    /**
     * The page is shown again: true once after a checkout page was opened, so the caller reads the
     * profile (the server's word on the plan) again.
     */
    fun consumeCheckoutReturn(): Boolean {
        if (!_state.value.awaitingCheckoutReturn) return false
        _state.value = _state.value.copy(awaitingCheckoutReturn = false)
        return true
    }

    /** The failure has been shown. */
    fun clearError() {
        _state.value = _state.value.copy(error = null)
    }
}
