package app.obvilia

import ai.eltano.repository.UserRepository
import android.content.Context
import com.tencent.mmkv.MMKV
import app.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.util.MmkvManager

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
}
