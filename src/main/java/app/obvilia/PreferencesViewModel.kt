package app.obvilia

import ai.eltano.repository.UserRepository
import android.content.Context
import com.tencent.mmkv.MMKV
import app.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.util.MmkvManager
import ai.eltano.R
import ai.eltano.server.model.request.UserFeaturePreferenceModel
import ai.eltano.ui.settings.FunctionKey
import ai.eltano.utils.UserSession
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import state.SharedState

class PreferencesViewModel(
    val userRepository: UserRepository,
    val context: Context
) : ViewModel() {

    val mutableState: MutableStateFlow<List<Any>> = MutableStateFlow(emptyList())
    val state: StateFlow<List<Any>> = mutableState.asStateFlow()
    val preferences: MMKV

    init {
        // Creating this view model before MmkvManager is initialized throws IllegalStateException,
        // so MMKV setup must run first.
        if (!MmkvManager.initialized) {
            throw IllegalStateException("MMKV is not initialized, call initialize() first.")
        }
        // Storage is opened under the scoped form of "default", not the raw id.
        preferences = MMKV.mmkvWithID(MmkvManager.scopeKey("default"))
    }

    /** The "try something new" features, as [FunctionData] (the list [state] holds). */
    @Suppress("UNCHECKED_CAST")
    val items: StateFlow<List<FunctionData>>
        get() = state as StateFlow<List<FunctionData>>

    /**
     * Reads the features the server offers this user (the session's feature flags that are
     * visible in the client, in their order); a feature switched here before keeps the choice.
     */
    fun loadItems() {
        val flags = UserSession.getUserInfo()?.featureFlagList.orEmpty()
            .filter { it.clientVisible }
            .sortedBy { it.sortOrder }
        mutableState.value = flags.map { flag ->
            FunctionData(
                key = flag.featureKey,
                title = featureTitle(flag.featureKey),
                enable = preferences.decodeBool(flag.featureKey, flag.isEnabled),
                desc = flag.description.orEmpty(),
            )
        }
    }

    private fun featureTitle(key: String): String = when (key) {
        FunctionKey.FUNC_ASK_ENABLED.key -> context.getString(R.string.func_ask_title)
        else -> key.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /**
     * Switches [item] on or off: kept locally at once and sent to the server. Switching on a
     * membership feature without a membership is refused (false), so the caller can offer the plans.
     */
    fun setItemEnabled(item: FunctionData, enabled: Boolean): Boolean {
        val isMember = !UserSession.getUserInfo()?.membershipPlanCode.isNullOrBlank()
        if (enabled && item.beta && !isMember) return false
        preferences.encode(item.key, enabled)
        @Suppress("UNCHECKED_CAST")
        val current = mutableState.value as List<FunctionData>
        mutableState.value = current.map { if (it.key == item.key) it.copy(enable = enabled) else it }
        viewModelScope.launch {
            userRepository.updateUserFeaturePreference(UserFeaturePreferenceModel(item.key, enabled, item.desc))
                .onFailure { SharedState.DEFAULT_KEY.error(it, "Saving feature ${item.key} failed") }
        }
        return true
    }
}
