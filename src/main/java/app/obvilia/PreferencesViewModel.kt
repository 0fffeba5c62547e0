package app.obvilia

import ai.eltano.repository.UserRepository
import android.content.Context
import com.tencent.mmkv.MMKV
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.util.MmkvManager
import ai.eltano.R
import ai.eltano.server.model.request.UserFeaturePreferenceModel
import ai.eltano.ui.settings.FunctionKey
import ai.eltano.utils.UserSession
import ai.eltano.utils.LanguageManager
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
     * Reads the features the server offers this user: as the first commit's body of this load
     * (MultiBodySuspendLambda kind 10), each client-visible ask flag gives the Ask entry; a feature
     * switched here before keeps the choice.
     */
    fun loadItems() {
        val context = LanguageManager.wrapContext(context)
        val key = FunctionKey.FUNC_ASK_ENABLED.key
        val flags = UserSession.getUserInfo()?.featureFlagList.orEmpty()
            .filter { it.clientVisible && it.featureKey == key }
        mutableState.value = flags.map { flag ->
            FunctionData(
                key = key,
                title = context.getString(R.string.func_ask_title),
                enable = preferences.decodeBool(key, flag.isEnabled),
                desc = context.getString(R.string.explore_ask_eltano_description),
            )
        }
    }

    /**
     * Switches [item] on or off, as the first commit's switch body (LambdaDispatcher kind 26):
     * kept locally at once; an entry of the list is updated and sent to the server
     * (user/feature_preference with key and state).
     */
    fun setItemEnabled(item: FunctionData, enabled: Boolean): Boolean {
        preferences.encode(item.key, enabled)
        @Suppress("UNCHECKED_CAST")
        val current = mutableState.value as List<FunctionData>
        if (current.none { it.key == item.key }) return true
        mutableState.value = current.map { if (it.key == item.key) it.copy(enable = enabled) else it }
        viewModelScope.launch {
            userRepository.updateUserFeaturePreference(UserFeaturePreferenceModel(item.key, enabled))
                .onFailure { SharedState.DEFAULT_KEY.error(it, "Saving feature ${item.key} failed") }
        }
        return true
    }
}
