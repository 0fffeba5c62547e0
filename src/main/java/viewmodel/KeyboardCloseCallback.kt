package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.briralia.BriraLiaHolder
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/**
 * The discussion's recognised text (DiscussScreen's main view model): what the current voice ask
 * ([BriraLiaHolder], started by the record button's long press) has transcribed, empty while none runs.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class KeyboardCloseCallback : ViewModel() {
    val asrText: StateFlow<String> = BriraLiaHolder.binding
        .flatMapLatest { it?.viewModel?.transcriptState ?: flowOf("") }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")
}
