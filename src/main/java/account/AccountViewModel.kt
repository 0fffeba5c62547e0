package account

import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.UserServer
import ai.eltano.server.model.request.UpdateProfileReq
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import androidx.lifecycle.viewModelScope
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.SharedState

/**
 * What the account screen shows: the name being edited ([typedConfirm], the text of the name
 * field), the signed-in e-mail (read only), and whether a request is running.
 */
data class AccountState(
    val typedConfirm: String = "",
    val email: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)

/**
 * The account screen's view model: shows the signed-in user's name and e-mail from [UserSession],
 * saves an edited name to the backend (`user/profile`), signs out, and deletes the account.
 * Sign-out and deletion both end the local session the way the settings screen's logout does
 * (cookies and [UserSession] cleared).
 */
class AccountViewModel(
    private val userServer: UserServer,
    private val apiServerFactory: MonitorClientFactory,
    val speechRecordingManager: SpeechRecordingManager,
    private val monitorClient: MonitorClient,
) : BaseViewModel() {

    /** The recorder, under the name the logout dialog reads it by. */
    val recorder: SpeechRecordingManager get() = speechRecordingManager

    private val _state = MutableStateFlow(
        AccountState(
            typedConfirm = UserSession.getUsername().orEmpty(),
            email = UserSession.getEmail().orEmpty(),
        ),
    )
    val state: StateFlow<AccountState> = _state.asStateFlow()

    /** The name field changed. */
    fun updateName(name: String) {
        _state.update { it.copy(typedConfirm = name, error = null) }
    }

    /**
     * Leaving the screen with an edited, non-blank name: saves it, then calls [onDone] (also when
     * the save fails; the old name stays in the session then).
     */
    fun confirmEmail(onDone: () -> Any?) {
        val name = _state.value.typedConfirm.trim()
        viewModelScope.launch {
            if (name.isNotEmpty()) {
                saveName(name)
            }
            onDone()
        }
    }

    /** Same as [confirmEmail]: the edited name is saved before switching away. */
    fun requestSwitch(onDone: () -> Any?) = confirmEmail(onDone)

    /** Leaving the screen with a blank name: the field goes back to [name], nothing is saved. */
    fun dismissError(name: String) {
        _state.update { it.copy(typedConfirm = name, error = null) }
    }

    /** Same as [dismissError]. */
    fun selectAccount(name: String) = dismissError(name)

    private suspend fun saveName(name: String): Boolean {
        _state.update { it.copy(isLoading = true, error = null) }
        return try {
            val response = userServer.updateUserProfile(UpdateProfileReq(username = name))
            val body = response.body()
            val ok = response.isSuccessful && body != null && body.isSuccess()
            if (ok) {
                UserSession.setUsername(name)
                _state.update { it.copy(isLoading = false, typedConfirm = name) }
            } else {
                val message = body?.msg ?: response.message()
                SharedState.DEFAULT_KEY.warn("Updating the user name failed: $message")
                _state.update { it.copy(isLoading = false, error = message) }
            }
            ok
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "Updating the user name failed")
            monitorClient.reportException("action", "update_username", e, "account")
            _state.update { it.copy(isLoading = false, error = e.message.orEmpty()) }
            false
        }
    }

    /**
     * Signs out: ends the local session and calls [onLoggedOut]; a failure is handed to [onError]
     * with its message.
     */
    suspend fun logout(onLoggedOut: () -> Unit, onError: (String) -> Unit) {
        _state.update { it.copy(isLoading = true, error = null) }
        try {
            clearLocalSession()
            _state.update { it.copy(isLoading = false) }
            onLoggedOut()
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "Logout failed")
            monitorClient.reportException("action", "logout", e, "account")
            _state.update { it.copy(isLoading = false, error = e.message.orEmpty()) }
            onError(e.message.orEmpty())
        }
    }

    /**
     * Deletes the account on the backend (`DELETE user/profile`); on success the local session is
     * ended and [onDeleted] runs, else the error is kept in the state and handed to [onError].
     */
    fun deleteAccount(onDeleted: () -> Unit, onError: (String) -> Unit = {}) {
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val response = userServer.deleteUserProfile()
                val body = response.body()
                if (response.isSuccessful && body != null && body.isSuccess()) {
                    clearLocalSession()
                    _state.update { it.copy(isLoading = false) }
                    onDeleted()
                } else {
                    val message = body?.msg ?: response.message()
                    _state.update { it.copy(isLoading = false, error = message) }
                    onError(message)
                }
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "Deleting the account failed")
                monitorClient.reportException("action", "delete_account", e, "account")
                _state.update { it.copy(isLoading = false, error = e.message.orEmpty()) }
                onError(e.message.orEmpty())
            }
        }
    }

    private fun clearLocalSession() {
        CookieInterceptor.clearAllCookies()
        UserSession.clearSession()
    }
}
